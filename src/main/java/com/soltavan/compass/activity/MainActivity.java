/*
 * Runs the main compass screen by stacking camera preview, map, compass, control and splash layers
 * in one RelativeLayout, and by managing panels either as one active view or on a back stack. A
 * 100 ms timer drives refreshOverlays, which in view mode 5 passes smoothed sensor values,
 * location and time-zone hours to the native renderer. The lifecycle callbacks pause and resume
 * the camera, timer, orientation listener and map fragment together. Screenshots combine a camera
 * picture, a map snapshot and the info view into one JPEG. Purchase and ad flows use a purchase
 * panel and a waiting panel that removes itself after five seconds. initSystem must run before
 * renderScene because it creates the smoothing filters.
 */
package com.soltavan.compass.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.monetization.BillingHelper;
import app.monetization.DataLoader;
import app.smoothing.LowPassFilter;
import app.compass.util.AppUtil;
import app.compass.util.ExitConfirmer;
import app.compass.widget.BaseTitleLayout;
import app.camera.CameraView;
import app.camera.CompassView;
import app.camera.ControlView;
import app.camera.GoogleMapView;
import app.camera.SplashView;
import app.view.mode.ModeView;
import app.view.mode.WaitingView;
import app.ui.setting.AboutView;
import app.ui.setting.CalibrationView;
import app.ui.setting.ManualView;
import app.ui.setting.MenuView;
import app.ui.setting.OpenLicenseContentView;
import app.ui.setting.OpenLicenseView;
import app.ui.setting.PurchaseView;
import app.ui.setting.SensorValueView;
import app.ui.setting.SettingView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.soltavan.compass.R;
import com.soltavan.compass.app.App;
import com.soltavan.compass.jni.GL2JNILib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import static app.compass.util.AppUtil.logDebug;
import static app.compass.util.AppUtil.logError;
import static app.compass.util.AppUtil.logTrace;

public class MainActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Created in onCreate, enabled in onResume and disabled in onPause, so it only listens while
     * the activity is in the foreground.
     */
    private OrientationEventListener orientationListener;
    /**
     * Handles a back press only when no waiting view, active view or stacked panel is left to
     * close.
     */
    private ExitConfirmer exitConfirmer;
    public boolean initialized = false;
    public int displayMode = 0;
    /**
     * Orientation applied by the rotate button through setRequestedOrientation.
     */
    public int rotateOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Wall-clock milliseconds of the last sun calculation that ran, set only when a non-zero
     * latitude is known.
     */
    public long lastSunUpdate = 0;
    public GoogleMapView mapView;
    public CameraView cameraView;
    public RelativeLayout rootLayout;
    public ControlView controlView;
    public CompassView compassView;
    public SplashView splashView;
    /**
     * Panels whose isReady() was false when shown; the top entry receives forwarded button clicks
     * and is the one removed by back.
     */
    public Stack<View> viewStack = new Stack<>();
    /**
     * Smoothing for the renderer: index 0 north azimuth, 1 azimuth, 2 tilt. Each entry stays null
     * until initSystem fills it.
     */
    LowPassFilter[] filters = new LowPassFilter[3];
    public BillingHelper billingHelper;
    public DataLoader dataLoader;
    public WaitingView waitingView;
    /**
     * At most one timer exists, because startTimer always cancels the old one first.
     */
    private Timer timer = null;
    /**
     * Time of the last onPause; 0 until the first pause, which makes checkPausedTimeout do nothing
     * on the first resume.
     */
    private long pausedTime = 0;
    /**
     * The single panel whose isReady() returned true; showing another such panel replaces it
     * instead of stacking.
     */
    public BaseTitleLayout activeView;
    public int tickCount = 0;
    /**
     * When set, each timer tick also recomputes which controls are visible.
     */
    private boolean controlRefreshNeeded = false;
    /**
     * Non-null only during the five-second wait for ads started by onFreeVersionNotReady.
     */
    public Runnable pendingAdTask = null;

    /**
     * Publishes this instance through app.activity as soon as it is constructed, before onCreate
     * runs.
     */
    public MainActivity() {
        app.activity = this;
    }

    /**
     * Hands the ready map to the map view, which owns all map handling.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mapView.onMapReady(googleMap);
        logError("onMapReady", new Object[0]);
    }

    private OrientationEventListener createOrientationListener() {
        return new ScreenOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Non-cancellable rating prompt with three choices; tapping outside or pressing back cannot
     * dismiss it, so one of the buttons must be chosen.
     */
    final void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_comment);
        builder.setPositiveButton(R.string.rate, new ResetAndOpenListener(this));

        builder.setNegativeButton(R.string.no_thanks, new ResetOnClickListener(this));
        builder.setNeutralButton(R.string.not_now, new NoOpClickListener(this));
        builder.setIcon(R.drawable.ic_star);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Clears the countdown to -1 before the view's onRefresh and removal, then refreshes control
     * visibility because closing the panel can change which buttons should show.
     */
    public void removeActiveView() {
        if (this.activeView != null) {
            this.app.activeViewCountdown = -1;
            this.activeView.onRefresh();
            this.rootLayout.removeView(this.activeView);
            this.activeView = null;
            this.controlView.updateControlVisibility();
        }
    }

    /**
     * Counts resumes and shows the rating dialog on every tenth one, e.g. a stored 9 becomes 10
     * and the dialog is posted. A stored -1 stops counting altogether.
     */
    private void checkRateCount() {
        int showRateCount = this.app.getRateCount();
        logDebug("showRateCount:%d", Integer.valueOf(showRateCount));
        if (showRateCount == -1) {
            return;
        }
        showRateCount++;
        this.app.saveRateCount(showRateCount);
        if (showRateCount % 10 == 0) {
            // The 10 ms delay lets the resume finish before the dialog is built.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.showRateDialog();
                }
            }, 10);
        }
    }

    /**
     * Called on every timer tick and once just after startup. The native frame is drawn only in
     * view mode 5, while the azimuth button and info view are redrawn in every mode.
     */
    public void refreshOverlays() {
        if (this.app.viewMode == 5) {
            renderScene();
        }
        this.app.getActivity().invalidateView(R.id.btn_azimuth);
        this.app.getActivity().invalidateView(R.id.view_info);
        this.app.getActivity().moveMapIfVisible();
    }

    /**
     * Runs every 100 ms from the timer task while the activity is resumed.
     */
    public void onTimerTick() {
        refreshOverlays();
        if (this.controlRefreshNeeded) {
            this.controlView.updateControlVisibility();
        }
    }

    public void setControlRefreshNeeded(boolean needed) {
        this.controlRefreshNeeded = needed;
    }

    /**
     * Hides the splash once more than 1000 ms have passed since splashStartTime; before that it
     * only asks for a redraw and keeps the splash visible.
     */
    public void onSplashShown() {
        if (System.currentTimeMillis() - this.app.splashStartTime > 1000) {
            this.app.showSplash = false;
            this.splashView.setVisibility(View.GONE);
        } else {
            this.splashView.invalidate();
        }
    }

    /**
     * Skipped while a camera capture or map snapshot is still running, because their bitmaps would
     * be incomplete. The layers are drawn in order: camera picture, then map, then the info view
     * on top at its natural size.
     */
    public void takeScreenshot() {
        if (!this.cameraView.capturing && !this.mapView.snapshotPending) {
            try {
                Bitmap bmInfo = AppUtil.captureInfoView(this.app.getActivity());
                // The canvas matches the real display size, system bars included, so
                // drawBitmapOnCanvas centres layers on the whole screen.
                Bitmap bmColled = Bitmap.createBitmap(this.app.displayWidth, this.app.displayHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmColled);
                if (this.app.isCameraMode()) {
                    drawBitmapOnCanvas(canvas, this.app.pictureBitmap, true, false);
                }
                if (this.app.isGoogleMapMode()) {
                    drawBitmapOnCanvas(canvas, this.app.mapBitmap, true, true);
                }
                drawBitmapOnCanvas(canvas, bmInfo, false, false);
                logDebug("pic save start", new Object[0]);
                File dir = new File(AppUtil.getCaptureDirectory());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Named after the current time in milliseconds, so captures taken at different
                // moments never overwrite each other.
                String path = dir.getAbsolutePath() + "/" + String.format("%d.jpg", new Object[]{Long.valueOf(System.currentTimeMillis())});
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    bmColled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }

                // Tells the gallery about the new file so it shows up without a rescan.
                AppUtil.refreshGallery(new File(path));

                logDebug("pic save end", new Object[0]);
                Toast.makeText(this.app.getActivity(), getString(R.string.save_pic_completed) + "(" + path + ")", Toast.LENGTH_SHORT).show();
            } catch (Exception err) {
                logError(err.getMessage(), new Object[0]);
            }
        }
    }

    public void initOrientationListener() {
        this.orientationListener = createOrientationListener();
    }

    /**
     * getRealSize includes the system bars, so the stored width and height cover the whole
     * physical screen in its current rotation.
     */
    public void updateScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        this.app.displayWidth = point.x;
        this.app.displayHeight = point.y;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }

    // Fullscreen, immersive sticky, stable layout
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(5380);
    }

    /**
     * Does nothing if the purchase view is already on top of the stack, so repeated calls do not
     * stack copies.
     */
    public void showPurchaseView() {
        logDebug("-showPurchaseView", new Object[0]);
        if (this.viewStack.size() == 0 || this.viewStack.peek() == null || ((View) this.viewStack.peek()).getId() != R.id.view_purchase) {
            logDebug("showPurchaseView", new Object[0]);
            View view = showView(R.id.view_purchase);
            if (view != null) {
                view.bringToFront();
            }
        }
    }

    /**
     * Only one waiting view can exist at a time. It covers the whole root layout and is removed
     * after 5000 ms whether or not the wait ended sooner.
     */
    public void showWaitingView() {
        logDebug("showWaitingView", new Object[0]);
        if (this.waitingView == null) {
            this.waitingView = (WaitingView) createView(R.id.waiting);
            this.rootLayout.addView(this.waitingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.hideWaitingView();
                    // When the wait ends with the purchase panel on top, that panel is closed too;
                    // the size check keeps peek from running on an empty stack.
                    if (MainActivity.this.viewStack.size() > 0 && ((View) MainActivity.this.viewStack.peek()).getId() == R.id.view_purchase) {
                        MainActivity.this.popView();
                    }
                }
            }, 5000);
        }
    }

    public void onFreeVersionReady() {
        this.dataLoader.showInterstitial();
        popView();
    }

    /**
     * Shows the waiting view and starts ad loading. pendingAdTask only clears itself after 5000
     * ms, so a non-null value means the wait is still open.
     */
    public void onFreeVersionNotReady() {
        showWaitingView();
        this.pendingAdTask = new Runnable() {
            public void run() {
                MainActivity.this.pendingAdTask = null;
            }
        };
        this.rootLayout.postDelayed(this.pendingAdTask, 5000);
        this.dataLoader.initAds();
    }

    /**
     * Ends the ad wait early. Removing the callback keeps the delayed clearing from running later.
     */
    public void cancelAdWait() {
        this.rootLayout.removeCallbacks(this.pendingAdTask);
        this.pendingAdTask = null;
        hideWaitingView();
    }

    /**
     * Closes the purchase panel and restarts ad setup. Errors, including an empty stack, are only
     * logged.
     */
    public void onPurchaseDone() {
        try {
            popView();
            this.dataLoader.initAds();
        } catch (Exception e) {
            logError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Schedules the tick with no initial delay and a 100 ms period, which is about ten ticks per
     * second. java.util.Timer runs the task on its own background thread.
     */
    public void startTimer() {
        stopTimer();
        TimerTask timertask = new CompassTimerTask(this);
        this.timer = new Timer();
        this.timer.schedule(timertask, 0, 100);
    }

    /**
     * cancel stops future runs and purge drops the cancelled task; nulling the field lets
     * startTimer create a fresh timer, since a cancelled Timer cannot be reused.
     */
    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    public void moveMapIfVisible() {
        if (this.mapView != null && this.mapView.getVisibility() == View.VISIBLE) {
            this.mapView.moveToTarget();
        }
    }

    /**
     * Each sensor value goes through its own low-pass filter before rendering. If initSystem has
     * not run, the null filters throw, and the exception is only logged.
     */
    public void renderScene() {
        try {
            float northAzimuth = (float) this.filters[0].filter(this.app.getNorthAzimuth());
            float azimuth = (float) this.filters[1].filter(this.app.getAzimuth());
            float tilt = (float) this.filters[2].filter(this.app.getTilt());
            // The raw UTC offset in milliseconds, converted below to hours, e.g. 32400000 ms /
            // 1000 / 3600 = 9.0, plus 1.0 while daylight saving time is in effect.
            float rawOffset = TimeZone.getDefault().getRawOffset();
            GL2JNILib.renderFrame(
                    this.app.isLocked,
                    this.app.getLatitude(),
                    this.app.getLongitude(),
                    this.app.getAdjustedAltitude(),
                    this.app.altitudeOffset,
                    northAzimuth,
                    azimuth,
                    tilt,
                    this.app.zoomScale,
                    this.app.getBearing(),
                    (this.app.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && this.app.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) ? 2 : 1,
                    false,
                    this.app.isSensorActive,
                    this.app.visualRangeEnabled,
                    0.0f,
                    this.app.lastSelection,
                    this.app.baseAltitude,
                    this.app.isUseTrueNorth() ? 0.0f : -this.app.magneticDeclination,
                    rawOffset / 1000.0f / 3600.0f + (this.app.isDaylightSavingTime() ? 1.0f : 0.0f),
                    0.0f);
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }

    /**
     * A latitude of exactly 0.0 is treated as no position yet, and nothing is computed.
     */
    public void updateSunData() {
        if (this.app.getLatitude() != 0.0f) {
            this.lastSunUpdate = System.currentTimeMillis();
            // Time zone in hours from the raw offset, e.g. -18000000 ms gives -5.0, and daylight
            // saving adds one hour.
            float timezone = TimeZone.getDefault().getRawOffset() / 1000.0f / 3600.0f;
            GL2JNILib.getSunAzimuth(this.app.getLatitude(), this.app.getLongitude(), timezone + (this.app.isDaylightSavingTime() ? 1.0f : 0.0f), 0.0f, this.app.sunData);
            // The native result is kept as the true azimuth; the magnetic value subtracts the
            // declination, e.g. true 10 with declination 15 gives -5 before normalizeAngle.
            this.app.sunData.azimuthT = this.app.sunData.azimuth;
            this.app.sunData.azimuthM = AppUtil.normalizeAngle(this.app.sunData.azimuthT - this.app.magneticDeclination);
            logDebug("sundata:%f %f %f %f %d %d %d %d",
                    this.app.sunData.getAzimuth(),
                    this.app.sunData.azimuthT,
                    this.app.sunData.altitude,
                    this.app.sunData.declination,
                    this.app.sunData.getHour(this.app.sunData.sunrize),
                    this.app.sunData.getMinute(this.app.sunData.sunrize),
                    this.app.sunData.getHour(this.app.sunData.sunset),
                    this.app.sunData.getMinute(this.app.sunData.sunset));
        }
    }

    /**
     * Enabling opens the camera and turns off depth and map control modes, and resets the altitude
     * offset to 0. Disabling hides the keyboard, releases the camera and hides the preview.
     */
    public void setCameraEnabled(boolean flag) {
        if (flag) {
            this.cameraView.setVisibility(View.VISIBLE);
            this.cameraView.requestLayout();
            this.cameraView.openCamera();
            this.controlView.setDepthMode(false);
            this.controlView.setMapMode(false);
            this.app.altitudeOffset = 0.0f;
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.cameraView.releaseCamera();
            this.cameraView.setVisibility(View.INVISIBLE);
            this.controlView.setCameraMode(false);
        }
        this.controlView.setCameraMode(flag);
    }

    /**
     * INVISIBLE rather than GONE keeps the map's layout in place while it is hidden; a relayout is
     * requested only when it is shown again.
     */
    public void setMapViewVisible(boolean flag) {
        if (this.mapView != null) {
            this.mapView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
            if (flag) {
                this.mapView.requestLayout();
            }
        }
    }

    /**
     * Creates the panel, gives it viewId as its id and adds it full size to the root layout.
     * Panels with isReady() true become the single active view, and all others go on the back
     * stack. Returns null for an unknown id.
     */
    public View showView(final int viewId) {
        View view = createView(viewId);
        if (view == null) {
            return null;
        }
        view.setId(viewId);
        BaseTitleLayout titleView = (BaseTitleLayout) view;
        titleView.refreshLayout();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The menu starts one display width off to the left and slides to translationX 0 over 200
        // ms.
        if (viewId == R.id.menu) {
            view.setX(-this.app.displayWidth);
            this.rootLayout.addView(view, params);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f});
            animator.setDuration(200);
            animator.start();
        } else {
            this.rootLayout.addView(view, params);
        }
        if (titleView.isReady()) {
            // The countdown is taken from the new panel before removeActiveView runs, and
            // removeActiveView resets it to -1.
            this.app.activeViewCountdown = titleView.autoCloseCountdown;
            if (this.activeView != null) {
                removeActiveView();
            }
            this.activeView = titleView;
        } else {
            this.viewStack.push(view);
        }
        // Control visibility is updated 10 ms later, after the new panel has been added.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.updateControlsForView(viewId);
            }
        }, 10);
        return view;
    }

    /**
     * Only the calibration and visual range panels change which controls should show.
     */
    public void updateControlsForView(int viewId) {
        if (viewId == R.id.calibration || viewId == R.id.visual_range) {
            this.controlView.updateControlVisibility();
        }
    }

    /**
     * Starts the capture in each active mode. In dual mode both the camera picture and the map
     * snapshot are requested.
     */
    public void takeSnapshots() {
        if (this.app.isCameraMode()) {
            this.cameraView.takePicture();
        }
        if (this.app.isGoogleMapMode()) {
            this.mapView.takeSnapshot();
        }
    }

    /**
     * Precondition: the stack is not empty, since Stack.pop throws EmptyStackException otherwise.
     * The view's onRefresh runs before it is removed.
     */
    public void popView() {
        View view = this.viewStack.pop();
        ((BaseTitleLayout) view).onRefresh();
        this.rootLayout.removeView(view);
    }

    /**
     * Opens the purchase view when the app resumes more than one hour (3600000 ms) after the last
     * pause, unless isSunVisible is already set.
     */
    public void checkPausedTimeout() {
        try {
            if (this.pausedTime != 0 && System.currentTimeMillis() - this.pausedTime > 3600000L && !this.app.isSunVisible) {
                showPurchaseView();
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }

    // 1 = low, 2 = medium, 3 = high sensor accuracy
    public int computeAccuracyState() {
        // Disagreeing headings always give low accuracy, whatever the sensors report.
        if (!this.app.headingsAgree) {
            logDebug("isAccRotSame is not true", new Object[0]);
            return 1;
        }
        int otherAccuracy;
        // The rotation sensor's accuracy is used only when the sensor is ready and gyro use is on;
        // otherwise the accelerometer's accuracy is used.
        if (this.app.sensorReady && this.app.isUseGyro()) {
            otherAccuracy = this.app.rotationAccuracy;
        } else {
            otherAccuracy = this.app.accelAccuracy;
        }
        logDebug("otherAccuacy :%d ", Integer.valueOf(otherAccuracy));
        logDebug("magAccuracy:%d", Integer.valueOf(this.app.magAccuracy));
        int magAccuracy = this.app.magAccuracy;
        // Both values must be above LOW (1). Either one at MEDIUM (2) gives MEDIUM, and only both
        // at HIGH (3) give HIGH; e.g. magnetic 3 with other 2 returns 2.
        if (magAccuracy > SensorManager.SENSOR_STATUS_ACCURACY_LOW && otherAccuracy > SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            return magAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && otherAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ? SensorManager.SENSOR_STATUS_ACCURACY_HIGH : SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        }
        return SensorManager.SENSOR_STATUS_ACCURACY_LOW;
    }

    /**
     * Restores the saved view mode and manual mode. The mode update is posted to run after
     * onCreate returns, and the overlays are refreshed 10 ms later.
     */
    public void applyStartMode() {
        this.app.viewMode = this.app.getStartMode();
        applyManualMode(this.app.isManualMode());
        new Handler().post(new ModeUpdateRunnable(this));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.refreshOverlays();
            }
        }, 10);
        logDebug("setStartMode:%d", Integer.valueOf(this.app.viewMode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles the result for request code 1001. Activity.RESULT_OK is -1, and a response code
        // of 0 is also required before the purchase data is read.
        if (requestCode == 1001) {
            try {
                int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
                logTrace("responseCode:%d, purchaseData:%s, dataSignature:%s", Integer.valueOf(responseCode), purchaseData, dataSignature);
                if (resultCode == -1 && responseCode == 0) {
                    // Reads productId from the JSON purchase data. A null intent or missing data
                    // throws and is reported as a parse failure.
                    String sku = new JSONObject(purchaseData).getString("productId");
                    logTrace("You have bought the " + sku + ". Excellent choice,adventurer!", new Object[0]);
                    // Only the pro upgrade SKU unlocks the feature and closes the purchase panel.
                    if (sku.equals(getString(R.string.sku_pro_upgrade))) {
                        this.app.isSunVisible = true;
                        popView();
                    }
                }
            } catch (Exception e) {
                logTrace("Failed to parse purchase data.", new Object[0]);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the waiting view is shown, back does nothing. Otherwise it closes the active view
        // first, then the top stacked panel, and only when nothing is left does it go to the exit
        // confirmation.
        if (this.waitingView == null) {
            if (this.activeView != null) {
                removeActiveView();
            } else if (this.viewStack.size() != 0) {
                popTopView();
            } else {
                this.exitConfirmer.handleBackPress();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkSensors only shows a dialog whose button finishes the activity; setup continues
        // here either way.
        checkSensors();
        // Runs before any view is created, so screen sizes and the smoothing filters exist for the
        // first frame.
        initSystem();
        this.app.gpsAccuracy = 0.0f;
        this.app.magneticDeclination = 0.0f;
        this.app.isLocked = true;
        this.app.visualRangeEnabled = false;
        this.app.isSensorActive = false;
        this.app.resetView();
        // Layers are added bottom to top: camera, map, compass, controls, splash, so the splash
        // covers everything until it is hidden.
        this.rootLayout = new RelativeLayout(this);
        this.cameraView = new CameraView(this);
        this.rootLayout.addView(this.cameraView);
        this.mapView = new GoogleMapView(this);
        this.rootLayout.addView(this.mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.compassView = new CompassView(this);
        this.rootLayout.addView(this.compassView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.controlView = new ControlView(this);
        this.rootLayout.addView(this.controlView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.splashView = new SplashView(this);
        this.rootLayout.addView(this.splashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(this.rootLayout);
        initOrientationListener();
        logDebug("Activity Created", new Object[0]);
        // The start mode is applied before initAppState marks the activity initialized and loads
        // the geoid data.
        applyStartMode();
        initAppState();
        this.billingHelper = new BillingHelper(this);
        this.dataLoader = new DataLoader(this);
    }

    @Override
    public void onDestroy() {
        try {
            // The map fragment is driven by hand from each lifecycle callback. A failure here is
            // logged so that super.onDestroy still runs.
            this.mapView.mapFragment.onDestroy();
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
        try {
            super.onDestroy();
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
        billingHelper.unbindBillingService();
    }

    /**
     * Stops the timer before the views are refreshed so no tick draws during the pause, then
     * records the pause time that checkPausedTimeout reads on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.app.lastPauseTime = System.currentTimeMillis();
        stopTimer();
        this.cameraView.pauseCamera();
        this.controlView.onRefresh();
        this.compassView.onRefresh();
        this.splashView.onRefresh();
        this.orientationListener.disable();
        pauseViews();
        this.mapView.mapFragment.onPause();
        this.pausedTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 matches the storage permission request from requestPicture. An empty
        // grantResults throws and is only logged.
        if (requestCode == 2) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The snapshot waits 500 ms after the grant before starting.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            MainActivity.this.takeSnapshots();
                        }
                    }, 500);
                } else {
                    // When permission is denied, the only way forward offered is the app's system
                    // settings page; Close just dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.permission_is_require);
                    builder.setPositiveButton(R.string.open_app_setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.close, null);
                    builder.setCancelable(false);
                    builder.show();
                }
            } catch (Exception err) {
                logError(err.getMessage(), new Object[0]);
            }
        }
    }

    @Override
    protected void onResume() {
        // The paused-time check runs first, so the purchase view can appear before the layers are
        // refreshed.
        super.onResume();
        checkPausedTimeout();
        logDebug("MainActivity onResume", new Object[0]);
        this.cameraView.resumeCamera();
        this.controlView.refreshLayout();
        this.compassView.refreshLayout();
        this.splashView.refreshLayout();
        this.orientationListener.enable();
        refreshViews();
        // A pending help request turns manual mode off once and is then cleared.
        if (this.app.showHelp) {
            this.app.showHelp = false;
            this.app.setManualMode(false);
        }
        this.controlView.updateControlVisibility();
        this.controlView.relayoutForBottomInset();
        this.app.resetOffsets();
        // The timer restarts only after layout and offsets are reset, so the first tick sees the
        // refreshed state.
        startTimer();
        this.mapView.mapFragment.onResume();
        // Passing true schedules the calibration check to run 3000 ms later.
        checkLowAccuracy(true);
        checkRateCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mapView.mapFragment.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mapView.mapFragment.onStop();
        // The view mode is saved only when it differs from the stored start mode, which avoids
        // needless writes.
        if (this.app.getStartMode() != this.app.viewMode) {
            logDebug("putStartMode:%d", Integer.valueOf(this.app.viewMode));
            this.app.saveStartMode(this.app.viewMode);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is turned back on each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Buttons not handled here are forwarded to the control view, the camera view and the top
     * stacked panel, each of which ignores ids it does not know. The active view does not receive
     * them.
     */
    public void onButtonClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_menu:
                    showView(R.id.menu);
                    return;
                case R.id.btn_simplecompass:
                    openSimpleCompass();
                    return;
                case R.id.btn_take_picture:
                    requestPicture();
                    return;
                case R.id.btn_rotate:
                    setRequestedOrientation(this.rotateOrientation);
                    return;
                case R.id.btn_back:
                    onBackPressed();
                    return;
                default:
                    this.controlView.onButtonClick(view);
                    this.cameraView.onButtonClick(view);
                    logDebug("mViewStack size:%d", Integer.valueOf(this.viewStack.size()));
                    if (this.viewStack.size() > 0) {
                        ((BaseTitleLayout) this.viewStack.peek()).onButtonClick(view);
                        return;
                    }
                    return;
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }

    public void onToggle(boolean on) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logError("onConfigurationChanged:%d", Integer.valueOf(newConfig.orientation));
        int screenOrientation = getScreenOrientation();
        // Acts only when the orientation really changed. Screen size is updated before the new
        // orientation is stored, and in dual mode the map is made visible again.
        if (screenOrientation != this.app.currentOrientation) {
            this.controlView.relayoutForBottomInset();
            if (this.app.isDualMode()) {
                setMapViewVisible(true);
            }
            updateScreenSize();
            this.app.currentOrientation = screenOrientation;
        }
    }

    /**
     * Returns true only when both the accelerometer and the compass feature are present. Otherwise
     * it shows a non-cancellable dialog whose only button closes the activity.
     */
    public boolean checkSensors() {
        PackageManager packageManager = getPackageManager();
        boolean bAccel = packageManager.hasSystemFeature("android.hardware.sensor.accelerometer");
        boolean bMag = packageManager.hasSystemFeature("android.hardware.sensor.compass");
        if (bAccel && bMag) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.error_no_compass)).setCancelable(false).setPositiveButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.this.finish();
            }
        });
        builder.create().show();
        return false;
    }

    /**
     * Both calibration ids build the same view type, which receives the id to tell the full panel
     * from the dialog. Any other id returns null.
     */
    public View createView(int viewId) {
        switch (viewId) {
            case R.id.about:
                return new AboutView(this);
            case R.id.calibration:
            case R.id.calibration_dialog:
                return new CalibrationView(this, viewId);
            case R.id.manual:
                return new ManualView(this);
            case R.id.menu:
                return new MenuView(this);
            case R.id.open_license:
                return new OpenLicenseView(this);
            case R.id.open_license_content:
                return new OpenLicenseContentView(this);
            case R.id.sensor_value:
                return new SensorValueView(this);
            case R.id.setting:
                return new SettingView(this);
            case R.id.view_mode:
                return new ModeView(this);
            case R.id.view_purchase:
                return new PurchaseView(this);
            case R.id.waiting:
                return new WaitingView(this);
            default:
                return null;
        }
    }

    /**
     * Closes the calibration dialog once accuracy reaches HIGH. The runnable posted 3000 ms later
     * handles showing it again.
     */
    public void checkLowAccuracy(boolean showImmdiate) {
        logDebug("updateLowAccuracyDialog", new Object[0]);
        try {
            if (this.activeView != null && this.activeView.getId() == R.id.calibration_dialog && this.app.getActivity().computeAccuracyState() == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                this.app.getActivity().removeActiveView();
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
        if (showImmdiate) {
            new Handler().postDelayed(new CalibrationDialogRunnable(this), 3000);
        }
    }

    public void popTopView() {
        if (this.viewStack.size() > 0) {
            // Going back from the purchase panel finishes the whole activity. The panel is still
            // popped so the stack stays consistent while the activity closes.
            if (this.viewStack.peek().getId() == R.id.view_purchase) {
                finish();
            }
            popView();
            hideSystemUi();
            this.controlView.updateControlVisibility();
        }
    }

    /**
     * Debug mode always reports a soft navigation bar, and so does a missing
     * config_showNavigationBar resource (id 0). Otherwise the framework's own boolean is returned.
     */
    public boolean hasSoftNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavBar = true;
        if (id > 0) {
            showNavBar = resources.getBoolean(id);
        }
        logDebug("hasSoftNaviBar:%d, %b", Integer.valueOf(id), Boolean.valueOf(showNavBar));
        if (AppUtil.isDebugMode()) {
            return true;
        }
        if (id == 0) {
            logDebug("config_showNavigationBar not exist", new Object[0]);
            return true;
        }
        return resources.getBoolean(id);
    }

    /**
     * The current-position button is selected whenever manual mode is off. Turning manual mode on
     * also resets the map bearing.
     */
    public void applyManualMode(boolean isManual) {
        try {
            this.app.setManualMode(isManual);
            View view = findViewById(R.id.btn_current_position);
            if (view != null) {
                view.setSelected(!isManual);
            }
            if (isManual) {
                this.mapView.resetBearing();
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }


    /**
     * Returns 0 when no active view is shown.
     */
    public int getActiveViewId() {
        if (this.activeView != null) {
            return this.activeView.getId();
        }
        return 0;
    }

    public void hideWaitingView() {
        if (this.waitingView != null) {
            this.rootLayout.removeView(this.waitingView);
            this.waitingView = null;
            logDebug("hideWaitingView", new Object[0]);
        }
    }

    /**
     * Ids missing from the current layout are ignored.
     */
    public void invalidateView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.invalidate();
        }
    }

    public void initSystem() {
        try {
            updateScreenSize();
            // The physical diagonal in inches is sqrt((widthPx/xdpi)^2 + (heightPx/ydpi)^2), e.g.
            // 1080 and 1920 pixels at 420 dpi give about 5.24 inches.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.app.hasSoftNavigationBar = hasSoftNavBar(getResources());
            this.app.navigationBarHeight = AppUtil.getNavigationBarHeight();
            this.exitConfirmer = new ExitConfirmer(this);
            this.app.ready = false;
            Display display = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            double offset = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0d) + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0d));
            this.app.screenDiagonalInches = (float) offset;
            logDebug("screen incheds:%f", Double.valueOf(offset));
            // After this branch screenWidth holds the side that is horizontal in landscape: the
            // real size is kept in landscape and x and y are swapped in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.app.screenHeight = screenSize.y;
                this.app.screenWidth = screenSize.x;
            } else {
                this.app.screenHeight = screenSize.x;
                this.app.screenWidth = screenSize.y;
            }
            this.app.setBearing(45.0f);
            this.app.currentOrientation = getScreenOrientation();
            // Each filter is built with 5 as its argument, the same for all three channels.
            int i = 0;
            while (i < this.filters.length) {
                this.filters[i] = new LowPassFilter(5);
                i++;
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }

    public void initAppState() {
        this.initialized = true;
        this.app.loadGeoidData(this);
        this.controlView.updateControlVisibility();
    }

    /**
     * Iterates the stack from bottom to top so every stacked panel, not only the visible one, gets
     * onRefresh when the activity pauses.
     */
    public void pauseViews() {
        Iterator<View> it = this.viewStack.iterator();
        while (it.hasNext()) {
            ((BaseTitleLayout) it.next()).onRefresh();
        }
    }

    /**
     * The counterpart of pauseViews on resume, visiting every stacked panel from bottom to top.
     */
    public void refreshViews() {
        Iterator<View> it = this.viewStack.iterator();
        while (it.hasNext()) {
            ((BaseTitleLayout) it.next()).refreshLayout();
        }
    }

    /**
     * Launches the companion app if it is installed; otherwise opens its store page.
     */
    public void openSimpleCompass() {
        String packageName = getString(R.string.package_simplecompass);
        if (isPackageInstalled(packageName)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            return;
        }
        AppUtil.openMarketPageById(this, packageName);
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            // A NameNotFoundException from the lookup means the package is not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Refuses with a toast while a capture is still running. Before Android M the permission is
     * granted at install, so the snapshot starts at once; otherwise a missing permission is
     * requested with code 2 and the result resumes in onRequestPermissionsResult.
     */
    public void requestPicture() {
        if (this.cameraView.capturing || this.mapView.snapshotPending) {
            Toast.makeText(this.app.getActivity(), R.string.take_picture_processing, Toast.LENGTH_SHORT).show();
            logDebug("take picture processing", new Object[0]);
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.app.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                takeSnapshots();
            } else {
                this.app.getActivity().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }

    @SuppressWarnings("ResourceType")
    public void drawBitmapOnCanvas(Canvas canvas, Bitmap bmSrc, boolean bKeepAspect, boolean bHalf) {
        try {
            Rect src = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
            RectF dest = new RectF();
            if (this.app.isDualMode() && bHalf) {
                float half;
                // In landscape the bitmap takes half the width, centred at three quarters of the
                // width, e.g. a 2000x1000 canvas and an 800x600 bitmap give x 1000..2000 and y
                // 125..875. In portrait the same happens on the height instead.
                if (this.app.isLandscape()) {
                    half = canvas.getWidth() / 2;
                    float columnH = half * bmSrc.getHeight() / bmSrc.getWidth();
                    dest = new RectF(canvas.getWidth() / 4.0f * 3.0f - half / 2.0f, canvas.getHeight() / 2 - columnH / 2.0f, canvas.getWidth() / 4.0f * 3.0f + half / 2.0f, canvas.getHeight() / 2 + columnH / 2.0f);
                } else {
                    half = canvas.getHeight() / 2;
                    float columnW = half * bmSrc.getWidth() / bmSrc.getHeight();
                    dest = new RectF(canvas.getWidth() / 2 - columnW / 2.0f, canvas.getHeight() / 4.0f * 3.0f - half / 2.0f, canvas.getWidth() / 2 + columnW / 2.0f, canvas.getHeight() / 4.0f * 3.0f + half / 2.0f);
                }
            } else if (bKeepAspect) {
                float w;
                float h;
                // Landscape scales to the full canvas width and portrait to the full height,
                // keeping the aspect ratio, and the result is centred. Any overflow on the other
                // axis is cropped by the canvas.
                if (this.app.isLandscape()) {
                    w = canvas.getWidth();
                    h = bmSrc.getHeight() * w / bmSrc.getWidth();
                } else {
                    h = canvas.getHeight();
                    w = bmSrc.getWidth() * h / bmSrc.getHeight();
                }
                dest = new RectF(canvas.getWidth() / 2 - w / 2.0f, canvas.getHeight() / 2 - h / 2.0f, canvas.getWidth() / 2 + w / 2.0f, canvas.getHeight() / 2 + h / 2.0f);
            } else {
                dest = new RectF(0.0f, 0.0f, bmSrc.getWidth(), bmSrc.getHeight());
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bmSrc, src, dest, paint);
        } catch (Exception err) {
            logError(err.getMessage(), new Object[0]);
        }
    }
}
