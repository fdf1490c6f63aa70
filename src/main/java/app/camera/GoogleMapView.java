/*
 * Hosts the map fragment in a layout and wraps the GoogleMap that is handed to onMapReady. The
 * constructor inflates the layout and gives the activity to getMapAsync as the ready callback;
 * onMapReady then stores the map, configures it and registers this view for camera events.
 * moveToTarget animates toward app's position only when cameraIdle shows that onCameraIdle has
 * ended the previous move. onMeasure sizes the view to the whole display, or in dual mode to its
 * bottom or right half.
 */
package app.camera;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.soltavan.compass.R;
import com.soltavan.compass.activity.MainActivity;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class GoogleMapView extends BaseTitleLayout implements
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener {
    /**
     * Null until onMapReady stores it. The setters check for null, but the zoom getters use it
     * directly, so call them only after the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Gate for moveToTarget: it is cleared when an animation starts and set again by onCameraIdle,
     * so calls made during a camera move are ignored.
     */
    public boolean cameraIdle = true;
    /**
     * True from takeSnapshot until SnapshotCallback receives the bitmap.
     */
    public boolean snapshotPending = false;
    public MapFragment mapFragment;
    public GoogleMapView(Context context) {
        super(context);
        initMap();
    }
    private void initMap() {
        this.setId(R.id.controlView);
        inflate(context, R.layout.view_google_map, this);
        mapFragment = (MapFragment) ((MainActivity) context).getFragmentManager().findFragmentById(
            R.id.fragment_google_map);
        // Because the activity is the ready callback, the map reaches this view only through
        // onMapReady.
        mapFragment.getMapAsync((MainActivity) context);
    }
    /**
     * Keeps the current target, zoom and tilt and sets only the bearing to 0, so north points up;
     * moveCamera applies this without animation.
     */
    public void resetBearing() {
        try {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            CameraPosition.Builder builder =
                new CameraPosition.Builder(cameraPosition);
            builder.bearing(0);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder
                .build()));
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Does nothing before the map is ready; the bitmap arrives later through SnapshotCallback.
     */
    public void takeSnapshot() {
        if (googleMap != null) {
            snapshotPending = true;
            SnapshotCallback callback = new SnapshotCallback(this);
            googleMap.snapshot(callback);
        }
    }
    public float getMaxZoomLevel() {
        return googleMap.getMaxZoomLevel();
    }
    public float getMinZoomLevel() {
        return googleMap.getMinZoomLevel();
    }
    public float getZoomLevel() {
        return googleMap.getCameraPosition().zoom;
    }
    /**
     * Bearing follows app.trueNorth only outside manual mode, so a map the user has rotated keeps
     * its rotation. With a null callback, completion is seen only through onCameraIdle.
     */
    public void moveToTarget() {
        try {
            if (cameraIdle) {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                CameraPosition.Builder builder =
                    new CameraPosition.Builder(cameraPosition);
                builder.target(new LatLng(app.getLatitude(), app
                    .getLongitude()));
                if (!app.isManualMode()) builder.bearing(app.trueNorth);
                // Cleared before animating, so a call that arrives before onCameraIdle is skipped.
                cameraIdle = false;
                googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(builder.build()),
                    null);
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    @Override
    public void onCameraIdle() {
        cameraIdle = true;
    }
    @Override
    public void onCameraMove() {}
    @Override
    public void onCameraMoveCanceled() {}
    @Override
    public void onCameraMoveStarted(int reason) {}
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    /**
     * Measures normally, then forces the size: the whole display, or in dual mode half of it,
     * pushed into the second half by margins. E.g. dual portrait at 1080×1920 gives 1080×960 with
     * top margin 960; dual landscape at 1920×1080 gives 960×1080 with left margin 960.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int width, height, offsetX = 0, offsetY = 0;
            if (app.isDualMode()) {
                if (app.isPortrait()) {
                    offsetY = app.displayHeight / 2;
                    width = app.displayWidth;
                    height = app.displayHeight / 2;
                } else {
                    offsetX = app.displayWidth / 2;
                    width = app.displayWidth / 2;
                    height = app.displayHeight;
                }
            } else {
                width = app.displayWidth;
                height = app.displayHeight;
                setMeasuredDimension(width, height);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                .getLayoutParams();
            layoutParams.setMargins(offsetX, offsetY, 0, 0);
            this.setLayoutParams(layoutParams);
            AppUtil.logDebug("google map view %d, %d:", getWidth(), getHeight());
            AppUtil.logDebug("mMapFragment %d, %d:",
                mapFragment.getView().getWidth(), mapFragment.getView()
                    .getHeight());
            AppUtil.logDebug("setMeasuredDimension %d, %d:", width, height);
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    public void setMapType(int type) {
        try {
            if (googleMap != null) googleMap.setMapType(type);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    public void setRotateGesturesEnabled(boolean b) {
        try {
            if (googleMap != null)
                googleMap.getUiSettings().setRotateGesturesEnabled(b);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    public void onMapReady(GoogleMap map) {
        try {
            AppUtil.logError("onMapReady");
            googleMap = map;
            // Latitude 0 is taken to mean no fix yet, so the camera starts at a fixed fallback
            // coordinate at the stored zoom level.
            if (app.getLatitude() != 0) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(app.getLatitude(), app.getLongitude()),
                    app.mapZoomLevel));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(51.477047, -0.000511), app.mapZoomLevel));
            }
            // The built-in location button, toolbar and compass are hidden, and rotation gestures
            // follow manual mode, which ControlView's current-position button also sets.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(
                app.isManualMode());
            // Same rule as ControlView's mode switch: modes 2 and 4 use hybrid tiles.
            if (app.viewMode == 2
                || app.viewMode == 4) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            // Registers this view for camera events; onCameraIdle reopens the moveToTarget gate.
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraMoveListener(this);
            googleMap.setOnCameraMoveCanceledListener(this);
            googleMap.setOnCameraIdleListener(this);
            // Needs the location permission; without it a SecurityException skips only this last
            // step, so the map is still set up and its listeners registered.
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException unlikely) {
            AppUtil.logError(unlikely.getMessage());
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Ignored until the map is ready; ControlView.layoutControls supplies the values.
     */
    public void setMapPadding(int l, int t, int r, int b) {
        try {
            if (googleMap != null)
                googleMap.setPadding(l, t, r, b);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
}
