/*
 * Overlay of control buttons for the compass screen that also gathers location and orientation
 * data into the shared app state. The constructor inflates the buttons, prepares a fused location
 * client and a cached platform fix, and creates the orientation sensor listener. refreshLayout
 * starts fused, platform and sensor updates, and onRefresh stops the same three. Fixes reach app
 * through applyLocation or updateLocation, and both keep the static lastLocation that
 * onOrientationChanged uses for magnetic declination. Button clicks change app.viewMode and
 * related flags; updateControlVisibility then chooses which buttons show, and layoutControls
 * places them by margins.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Task;
import com.soltavan.compass.R;
import com.soltavan.compass.widget.ShadowButton;

import app.smoothing.LowPassFilter;
import app.compass.util.AppUtil;
import app.compass.util.SensorOrientationListener;
import app.compass.widget.BaseTitleLayout;

public class ControlView extends BaseTitleLayout implements SensorOrientationListener.OrientationCallback {

    // The minimum scale factor for pinch gestures.
    private static final float MIN_SCALE = 1.0f;
    // The maximum scale factor for pinch gestures.
    private static final float MAX_SCALE = 10.0f;
    /**
     * Most recent non-null fix, written by applyLocation or updateLocation. It is static, so all
     * instances share it and it outlives this view; onOrientationChanged reads it for declination
     * and uses uncorrected azimuths while it is null.
     */
    static Location lastLocation;
    /**
     * Fed by onTouchEvent only outside map mode; it forwards pinch steps to ScaleListener.
     */
    private ScaleGestureDetector scaleDetector;
    // Flag to test if an ongoing scale gesture is happening.
    private boolean scaling = false;
    private boolean locationReady = false;
    private boolean mapVisible = false;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Pixels reserved at the bottom: layoutControls subtracts it when placing the picture button,
     * and relayoutForBottomInset also subtracts it from the height it passes in.
     */
    public int bottomInset = 0;
    /**
     * The client, request and callback are all created in initLocationClient.
     * requestLocationUpdates and removeLocationUpdates use them, and a null client there throws,
     * which their catch blocks log.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private ShadowButton currentPositionButton;
    // Location Manager
    LocationManager locationManager;
    /**
     * Smoothing for readings that do not come from the rotation vector: index 0 for azimuth, 1 for
     * base azimuth, 2 for tilt. Each filter keeps its own history, so the indices must stay fixed
     * between calls.
     */
    LowPassFilter[] sensorFilters = new LowPassFilter[3];
    /**
     * Wall-clock ms when the two azimuths first differed by more than 5 degrees in the current
     * run; 0 means no disagreement is being timed.
     */
    public long disagreeStartTime = 0;
    /**
     * Platform listener that refreshLayout registers for both the network and GPS providers and
     * onRefresh removes.
     */
    LocationListener locationListener = new LocationChangeListener(this);
    private SensorOrientationListener orientationSensor;
    /**
     * The context must be an Activity, because initLocationClient and initOrientation cast it.
     * initLocation also assigns locationManager, which refreshLayout and onRefresh later rely on.
     */
    public ControlView(Context context) {
        super(context);
        initViews();
        initLocation();
        initOrientation();
    }
    private void initOrientation() {
        orientationSensor =
            new SensorOrientationListener(
                (Activity) context);
    }
    /**
     * Inflates view_control into this view; updateControlVisibility then treats the first child as
     * the RelativeLayout that holds every button. The current-position button starts selected,
     * which onButtonClick reads as manual mode being off.
     */
    private void initViews() {
        this.setId(R.id.controlView);
        inflate(context, R.layout.view_control, this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        currentPositionButton =
            findViewById(R.id.btn_current_position);
        currentPositionButton.setSelected(true);
        for (int i = 0; i < sensorFilters.length; i++) {
            sensorFilters[i] = new LowPassFilter(10);
        }
        updateControlVisibility();
    }
    /**
     * A null looper makes the fused client deliver updates on the calling thread's looper. Updates
     * are tied to locationCallback, so removeLocationUpdates must pass that same object.
     */
    private void requestLocationUpdates() {
        try {
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } catch (SecurityException unlikely) {
            AppUtil.logError(unlikely.getMessage());
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    private void removeLocationUpdates() {
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
        
    }
    /**
     * Reads cached fixes without waiting: the GPS provider's first, and the network provider's if
     * that is null. If both are null, applyLocation returns and app is left unchanged.
     * locationManager is assigned before any permission failure can occur, so refreshLayout and
     * onRefresh can still use it.
     */
    public void loadLastKnownLocation() {
        try {
            locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location =
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location =
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            applyLocation(location);
        } catch (SecurityException unlikely) {
            AppUtil.logError(unlikely.getMessage());
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Requests the last fused fix asynchronously, with success and failure listeners tied to the
     * Activity's lifecycle. It then builds the request that requestLocationUpdates uses and the
     * callback object that removeLocationUpdates shares.
     */
    public void initLocationClient() {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            AppUtil.logDebug("location %b",
                locationClient.getLocationAvailability().isSuccessful());
            Task<Location> taskLocation = locationClient.getLastLocation();
            taskLocation.addOnFailureListener((Activity) context, new LocationFailureListener(this));
            taskLocation.addOnSuccessListener((Activity) context, new LocationSuccessListener(this));
            // Intervals are in ms: updates are wanted every 10000 ms but may arrive as often as
            // every 5000 ms, at high accuracy.
            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000L);
            locationRequest.setFastestInterval(5000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationCallback = new LocationUpdateCallback(this);
        } catch (SecurityException unlikely) {
            AppUtil.logError(unlikely.getMessage());
        }
    }
    /**
     * Sets each button's visibility from its id, then reruns layoutControls at the full view size
     * and clears the activity's refresh-needed flag. Calibration shows only while sensor accuracy
     * is below HIGH, current position only in map mode, and the zoom toggle only in camera mode;
     * rotate never shows. The four fixed ids and any unlisted id always show. onOrientationChanged
     * calls this when heading agreement changes.
     */
    public void updateControlVisibility() {
        AppUtil.logDebug("showControl");
        RelativeLayout rlLayout = (RelativeLayout) this.getChildAt(0);
        for (int i = 0; i < rlLayout.getChildCount(); i++) {
            View child = rlLayout.getChildAt(i);
            int visibility = View.INVISIBLE;
            int id = child.getId();
            if (id == R.id.btn_azimuth || id == R.id.btn_simplecompass || id == R.id.btn_view_mode || id == R.id.btn_menu) {
                visibility = View.VISIBLE;
            }
            else
                if (id == R.id.btn_calibration) {
                    if (app.getActivity().computeAccuracyState() != SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                        AppUtil.logDebug("getAccuracy accuracy is not high, "
                            + "so cal button show");
                        visibility = View.VISIBLE;
                    }
                    else
                        visibility = View.INVISIBLE;
                }
                else
                    if (id == R.id.btn_current_position) {
                        visibility =
                            app.isGoogleMapMode() ? View.VISIBLE : View.INVISIBLE;
                    }
                    else
                        if (id == R.id.btn_toggle_zoom) {
                            visibility =
                                app.isCameraMode() ? View.VISIBLE : View.INVISIBLE;
                        }
                        else
                            if (id == R.id.btn_rotate) {
                                visibility =
                                    View.INVISIBLE;
                            }
                            else
                                visibility = View.VISIBLE;
            child.setVisibility(visibility);
        }
        layoutControls(getWidth(), getHeight());
        onControlShown();
        app.getActivity().setControlRefreshNeeded(false);
    }
    /**
     * Lays the controls out as if the view were bottomInset pixels shorter. E.g. with height 1920
     * and inset 100, 1820 is passed, so bottom-anchored buttons move up. Top-anchored buttons stay
     * put, and so does the zoom toggle, which uses getHeight() directly.
     */
    public void relayoutForBottomInset() {
        layoutControls(getWidth(), getHeight() - bottomInset);
    }
    /**
     * Handles clicks on the control buttons.
     */
    @Override
    public void onButtonClick(final View view) {
        switch (view.getId()) {
        case R.id.btn_mode_ar:
        case R.id.btn_mode_camera:
        case R.id.btn_mode_dual_normal:
        case R.id.btn_mode_dual_satellite:
        case R.id.btn_mode_normal:
        case R.id.btn_mode_satellite:
            // The open overlay view closes on every mode click, including a click on the mode that
            // is already active.
            app.getActivity().removeActiveView();
            int viewMode = viewModeFor(view.getId());
            AppUtil.logDebug("viewMode:%d", viewMode);
            // Selecting the current mode again returns here and skips the map and camera changes
            // below.
            if (app.viewMode != viewMode) {
                app.viewMode = viewMode;
            }
            else {
                return;
            }
            // Pick the map type for the new view mode.
            if (app.viewMode == 2
                || app.viewMode == 4) {
                // Per viewModeFor, 2 and 4 are the satellite modes; 0 and 5 leave the map type as
                // it was.
                app.getActivity().mapView
                    .setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            else
                if (app.viewMode == 1
                    || app.viewMode == 3) {
                    app.getActivity().mapView
                        .setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            // Camera (0) and AR (5) show only the camera. Modes that app.isDualMode() reports show
            // both camera and map, and any remaining mode shows only the map.
            if (app.viewMode == 5
                || app.viewMode == 0) {
                app.getActivity().setCameraEnabled(
                    true);
                app.getActivity().setMapViewVisible(
                    false);
            }
            else
                if (app.isDualMode()) {
                    app.getActivity().setCameraEnabled(true);
                    app.getActivity().setMapViewVisible(true);
                }
                else {
                    app.getActivity().setCameraEnabled(false);
                    app.getActivity().setMapViewVisible(true);
                }
            // Buttons are refreshed because current-position and zoom-toggle visibility depend on
            // the new mode.
            updateControlVisibility();
            break;
        case R.id.btn_calibration:
            app.getActivity().showView(R.id.calibration_dialog);
            AppUtil.logDebug("controlView create cali");
            break;
        case R.id.btn_circle:
            // Toggles and stores the circle flag, then redraws only the circle button.
            app.saveCircleDraw(!app.isCircleDraw());
            app.getActivity().invalidateView(R.id.btn_circle);
            break;
        case R.id.btn_view_mode:
            // Acts as a toggle: pressing again while the view-mode panel is the active view closes
            // it.
            if (app.getActivity().getActiveViewId() == R.id.view_mode)
                app.getActivity().removeActiveView();
            else
                app.getActivity().showView(R.id.view_mode);
            break;
        case R.id.btn_toggle_zoom:
            app.getActivity().refreshOverlays();
            // Two-state toggle. Any scale below 1.5, such as 1.0 or a pinch result of 1.4, jumps
            // to app.getMinZoomScale(); any scale of 1.5 or more, such as 3.2, resets to 1.0.
            if (app.zoomScale < 1.5f)
                app.zoomScale = app.getMinZoomScale();
            else
                app.zoomScale = 1.0f;
            // Only camera mode applies the new scale to the preview here.
            if (app.isCameraMode()) {
                app.getActivity().cameraView.applyZoom();
            }
            view.invalidate();
            break;
        case R.id.btn_current_position:
            // Selected means manual mode is off. Deselecting turns manual mode on and lets the
            // user rotate the map. Reselecting zeroes app.offsetX and app.offsetY, turns manual
            // mode off and locks rotation again.
            View button = findViewById(R.id.btn_current_position);
            if (button.isSelected()) {
                button.setSelected(false);
                app.getActivity().applyManualMode(true);
                app.getActivity().refreshOverlays();
                app.getActivity().mapView
                    .setRotateGesturesEnabled(true);
            }
            else {
                button.setSelected(true);
                app.offsetX = 0f;
                app.offsetY = 0f;
                app.getActivity().applyManualMode(false);
                app.getActivity().mapView
                    .setRotateGesturesEnabled(false);
            }
            break;
        default:
            break;
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppUtil.logDebug("onSIzeChanged:%d %d", w, h);
        // A new Handler binds to the calling thread's looper. Even with zero delay, the runnable
        // runs on a later turn of that loop, after the current size change and layout have
        // returned.
        new Handler().postDelayed(new CoordinateRunnable(this, w, h), 0);
    }
    /**
     * Takes fixes from the platform LocationManager and fills app's manager latitude, longitude
     * and timestamp, not the GPS-side fields that updateLocation sets. A null fix returns before
     * lastLocation is touched, so the previous fix is kept.
     */
    public void applyLocation(Location location) {
        if (location == null) {
            return;
        }
        try {
            lastLocation = location;
            app.lastManagerTime = System.currentTimeMillis();
            app.managerLatitude = (float) location.getLatitude();
            app.managerLongitude = (float) location.getLongitude();
            // Altitude 0 counts as unknown and leaves mapAltitude alone. Otherwise the height
            // above the ellipsoid becomes height above the geoid: e.g. 120 m with an undulation of
            // 47 m gives 73 m.
            if (location.getAltitude() != 0) {
                app.mapAltitude = (float) location.getAltitude();
                app.geoidUndulation =
                    (float) app.geoid.getUndulation(app.managerLongitude,
                        app.managerLatitude, app.mapAltitude);
                app.mapAltitude -= app.geoidUndulation;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Undoes refreshLayout by stopping fused updates, platform updates and orientation callbacks.
     */
    @Override
    public void onRefresh() {
        try {
            removeLocationUpdates();
            locationManager.removeUpdates(locationListener);
            orientationSensor.stop();
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Starts fused updates, platform network and GPS updates (at most every 1000 ms or every 1 m
     * of movement) and orientation callbacks, with this view as the receiver. locationManager must
     * already be set, which loadLastKnownLocation does from the constructor.
     */
    @Override
    public void refreshLayout() {
        try {
            requestLocationUpdates();
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1_000, 1, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                1_000, 1, locationListener);
            orientationSensor.start(this);
        } catch (SecurityException unlikely) {
            AppUtil.logError(unlikely.getMessage());
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Creates the fused client first, then applies any cached platform fix at once, so app has a
     * position before live updates begin.
     */
    public void initLocation() {
        initLocationClient();
        loadLastKnownLocation();
    }
    /**
     * Applies new orientation readings from the sensor listener.
     */
    @Override
    public void onOrientationChanged(boolean fromRotationVector, float azimuth, float baseAzimuth,
                                     float tilt) {
        // Only samples that do not come from the rotation vector are smoothed; rotation-vector
        // samples pass through unfiltered.
        if (!fromRotationVector) {
            azimuth =
                (float) sensorFilters[0].filter(azimuth);
            baseAzimuth =
                (float) sensorFilters[1].filter(baseAzimuth);
            tilt =
                (float) sensorFilters[2].filter(tilt);
        }
        // Each source always updates its own azimuth, even when it is not the selected source.
        if (fromRotationVector)
            app.accAzimuth = azimuth;
        else
            app.magAzimuth = azimuth;
        // Rotation-vector samples drive the shared heading only when the sensor is ready and gyro
        // use is on; otherwise the other source drives it.
        boolean useGyro =
            app.sensorReady && app.isUseGyro() ? true : false;
        // Samples from the unselected source stop here, after storing their azimuth above.
        if ((useGyro && fromRotationVector) || (!useGyro && !fromRotationVector)) {
            boolean agreedBefore = app.headingsAgree;
            // A disagreement of over 5 degrees between the two azimuths must persist for more than
            // 5000 ms before the headings count as disagreeing; shorter spikes keep them agreeing.
            if (app.sensorReady
                && Math.abs(app.accAzimuth - app.magAzimuth) > 5) {
                // major motion.
                if (disagreeStartTime == 0)
                    disagreeStartTime =
                        System.currentTimeMillis();
                // E.g. accAzimuth 90 and magAzimuth 97: the first such sample records the time.
                // For the next 5000 ms headingsAgree stays true; the first sample after that sets
                // it false and refreshes visibility once.
                if (System.currentTimeMillis() - disagreeStartTime > 5_000) {
                    app.headingsAgree = false;
                    // Only the change from agreeing to disagreeing refreshes visibility; later
                    // disagreeing samples do not.
                    if (agreedBefore)
                        updateControlVisibility();
                }
                else
                    app.headingsAgree = true;
            }
            else {
                app.headingsAgree = true;
                // Any agreeing sample, or an unready sensor, restarts the timer, so the
                // disagreement must last 5000 ms without a break.
                disagreeStartTime = 0;
                // Visibility is refreshed only when the headings agree again, so steady readings
                // do not trigger layout on every sample.
                if (!agreedBefore)
                    updateControlVisibility();
            }
            // Without a fix, the true azimuths equal the magnetic ones, and magneticDeclination
            // keeps its previous value, which trueNorth below still adds.
            if (lastLocation != null) {
                app.magneticDeclination =
                    createGeomagneticField(lastLocation).getDeclination();
                app.magAzimuthTrue =
                    app.magAzimuth + app.magneticDeclination;
                app.accAzimuthTrue =
                    app.accAzimuth + app.magneticDeclination;
            }
            else {
                app.magAzimuthTrue = app.magAzimuth;
                app.accAzimuthTrue = app.accAzimuth;
            }
            // Both norths come from the selected source's azimuth and pass through
            // AppUtil.normalizeAngle; magAzimuthTrue and accAzimuthTrue above are stored without
            // it.
            app.magneticNorth =
                AppUtil.normalizeAngle(azimuth);
            app.trueNorth =
                AppUtil.normalizeAngle(azimuth + app.magneticDeclination);
            app.baseAzimuth = baseAzimuth;
            app.tilt = tilt;
        }
    }
    /**
     * Counterpart of applyLocation for the GPS-side fields: it sets lastLocation, lastGpsTime,
     * latitude and longitude. A null fix returns without changing anything.
     */
    void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        try {
            lastLocation = location;
            app.lastGpsTime = System.currentTimeMillis();
            app.setGpsLatitude((float) location.getLatitude());
            app.setGpsLongitude((float) location.getLongitude());
            // Altitude is taken only when it is non-zero and neither visualRangeEnabled nor
            // altitudeLocked is set, so a fix never overwrites a locked altitude.
            if (location.getAltitude() != 0
                && !app.visualRangeEnabled
                && !app.altitudeLocked) {
                // The geoid lookup reads app.getAltitude() and the position getters. The raw
                // height is therefore stored first, and the corrected height, raw minus
                // undulation, replaces it afterwards.
                app.setFusedAltitude(
                    (float) location.getAltitude());
                app.geoidUndulation =
                    (float) app.geoid.getUndulation(app.getLongitude(),
                        app.getLatitude(), app.getAltitude());
                app.setFusedAltitude(
                    app.getAltitude() - app.geoidUndulation);
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Layout positions for all control views that are visible.
     * 
     * @param windowWidth
     *            The width of this control view.
     * @param windowHeight
     *            The height of this control view.
     */
    public void layoutControls(int windowWidth, int windowHeight) {
        // Every position is a top and left margin in pixels inside the RelativeLayout, computed
        // from dimension resources.
        float margin =
            getResources().getDimension(R.dimen.margin_medium);
        int buttonHeight =
            (int) getResources().getDimension(
                R.dimen.height_small_button);
        float altHeight =
            getResources().getDimension(
                R.dimen.height_alt_control_view);
        View buttonPicture = findViewById(R.id.btn_take_picture);
        View buttonMenu = findViewById(R.id.btn_menu);
        View buttonAzimuth = findViewById(R.id.btn_azimuth);
        View buttonCalibration = findViewById(R.id.btn_calibration);
        View buttonView = findViewById(R.id.btn_view_mode);
        View buttonCircle = findViewById(R.id.btn_circle);
        View buttonCurr = findViewById(R.id.btn_current_position);
        View buttonRotate = findViewById(R.id.btn_rotate);
        View buttonSimpleCompass = findViewById(R.id.btn_simplecompass);
        // In portrait, navigationBarHeight is used as the top inset; in landscape it pads whichever side
        // the navigation buttons are on.
        float paddingTop =
            app.isPortrait() ? app.navigationBarHeight : 0.0f;
        // In landscape, leave room on the side for the soft navigation buttons.
        float paddingRight =
            (app.isLandscape() && isWindowAtLeftEdge()) ? app.navigationBarHeight : 0.0f;
        // Left offset of the left column, including the margin.
        float paddingLeft =
            ((app.isLandscape() && !isWindowAtLeftEdge()) ? app.navigationBarHeight : 0.0f)
                + margin;
        // Layout the left row border.
        setViewMargins(buttonMenu, paddingLeft, margin);
        // The left column steps down by one margin plus one button height: with margin 16 and
        // button 48, the menu, azimuth and calibration tops are 16, 80 and 144.
        float posY = margin + margin + buttonHeight;
        setViewMargins(buttonAzimuth, paddingLeft, posY);
        setViewMargins(buttonCalibration, paddingLeft,
            posY + margin + buttonHeight);
        // Layout the top-right row of buttons.
        float posX = (windowWidth - margin - buttonHeight - paddingRight);
        // Right column: posX sits one margin, one buttonHeight and paddingRight in from the right
        // edge, e.g. 1080 - 16 - 48 - 0 = 1016. The view-mode, circle and simple-compass tops
        // repeat 16, 80 and 144, and posX is reused for the current-position button.
        posY = margin;
        setViewMargins(buttonView, posX, posY);
        posY += margin + buttonHeight;
        setViewMargins(buttonCircle, posX, posY);
        posY += margin + buttonHeight;
        setViewMargins(buttonSimpleCompass, posX, posY);
        // Layout the picture button.
        float marginText = AppUtil.dpToPx(17);
        // The picture button's top is measured up from the bottom by bottomInset, the medium
        // margin dimension, six times marginText, one more margin and buttonHeight. In portrait it
        // also moves up by navigationBarHeight.
        posY =
            windowHeight
                - (bottomInset
                    + getDimensionValue(R.dimen.margin_medium)
                    + marginText * 6 + margin + buttonHeight);
        setViewMargins(
            buttonPicture,
            margin,
            app.isPortrait() ? posY - app.navigationBarHeight
                : posY);
        // Layout current position.
        posY = windowHeight - AppUtil.dpToPxInt(150) - paddingTop;
        // The current-position button's top is 150 dp plus paddingTop above the bottom, so in
        // portrait it also clears the navigation bar height.
        setViewMargins(buttonCurr, posX, posY);
        View btnToggleZoom = findViewById(R.id.btn_toggle_zoom);
        // Centres the zoom toggle horizontally and puts its centre at three quarters of the
        // height, using half its width for both axes. Its width is 0 before the first layout, so
        // that pass places its corner at the target point.
        float w = btnToggleZoom.getWidth() / 2;
        setViewMargins(btnToggleZoom, getWidth() * 0.5f - w, getHeight() * 0.75f - w);
        try {
            // Opposite sides get equal padding, so the map's centre stays in the middle of the
            // view while its UI keeps clear of the navigation bar.
            app.getActivity().mapView
                .setMapPadding((int) paddingRight, (int) paddingTop,
                    (int) paddingRight, (int) paddingTop);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage());
        }
    }
    /**
     * Empty hook, run at the end of updateControlVisibility.
     */
    public void onControlShown() {
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In map mode the detector is not fed and false is returned, so this view does not consume
        // the touch.
        return !app.isGoogleMapMode() && scaleDetector.onTouchEvent(event);
    }
    /**
     * Helper method to set the margins on a layout.
     * 
     * @param view
     *            The view to set the margins on.
     * @param left
     *            The left (start) margin.
     * @param top
     *            The top margin.
     */
    void setViewMargins(View view, float left, float top) {
        // The cast assumes a RelativeLayout parent. Right and bottom margins are reset to 0,
        // fractional positions are truncated, and requestLayout makes the new margins take effect.
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins((int) left, (int) top, 0, 0);
        view.requestLayout();
    }
    /**
     * Simple ScaleListener implementation to scale the map by pinch to zoom.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            // The scale multiplies on each gesture step and is clamped to MIN_SCALE..MAX_SCALE:
            // e.g. 4.0 × 3.0 = 12.0 becomes 10.0, and 1.2 × 0.5 = 0.6 becomes 1.0.
            app.zoomScale *= detector.getScaleFactor();
            app.zoomScale =
                AppUtil.clamp(app.zoomScale, MIN_SCALE, MAX_SCALE);
            if (app.isCameraMode()) {
                app.getActivity().cameraView.applyZoom();
            }
            app.getActivity().refreshOverlays();
            return true;
        }
    }
    /**
     * Maps mode buttons to viewMode values; unknown ids fall back to camera mode, 0.
     */
    public int viewModeFor(int id) {
        // onButtonClick relies on this table: 2 and 4 are the satellite modes that get hybrid
        // tiles, and 0 and 5 hide the map.
        switch (id) {
        case R.id.btn_mode_camera:
            return 0;
        case R.id.btn_mode_normal:
            return 3;
        case R.id.btn_mode_dual_normal:
            return 1;
        case R.id.btn_mode_satellite:
            return 4;
        case R.id.btn_mode_dual_satellite:
            return 2;
        case R.id.btn_mode_ar:
            return 5;
        default:
            return 0;
        }
    }
    /**
     * No-op; the argument is ignored, as it is in setDepthMode and setMapMode.
     */
    public void setCameraMode(boolean show) {
    }
    public void setDepthMode(boolean show) {
    }
    public void setMapMode(boolean show) {
    }
}
