/*
 * Shows camera 0's live preview in a SurfaceView, sizes the view so the preview covers the screen
 * at the camera's aspect ratio, and captures still pictures. At construction, probeCameraSize
 * opens the camera briefly. It runs configureCamera to pick preview and picture sizes and to
 * compute viewSize and the margins stored on the shared app object, then passes these to native
 * code. openCamera repeats this on the live camera, applies the sizes, requests a layout so
 * onMeasure applies the margins, then starts the preview and schedules applyZoom. Surface
 * callbacks, OrientationListener and pauseCamera/resumeCamera restart or release the camera as the
 * surface and rotation change.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;
import com.soltavan.compass.jni.GL2JNILib;

import app.compass.util.AppUtil;

import java.io.IOException;
import java.util.List;

/**
 * Gets SurfaceHolder callbacks only after openCamera registers it on getHolder; until then holder
 * is null.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null when no camera is held; releaseCamera resets it, and most methods return early on null.
     */
    Camera camera = null;
    Context context;
    /**
     * Set true just before takePicture; PictureTakenCallback clears it once the JPEG has been
     * handled or has failed.
     */
    public boolean capturing = false;
    private OrientationEventListener orientationListener;
    /**
     * Degrees given to setDisplayOrientation by updateDisplayOrientation, also used to rotate
     * captured pictures to match the screen.
     */
    int displayOrientation = 0;
    /**
     * Starts at -1, which no Surface rotation constant equals, so the first orientation event
     * always updates the display orientation.
     */
    int lastRotation = -1;
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    Camera.ShutterCallback shutterCallback = new ShutterListener(this);

    private SurfaceHolder holder;
    App app;

    /**
     * Laid-out size of this view, set by configureCamera; it can exceed the screen, with the
     * excess pushed off-screen by negative margins in onMeasure.
     */
    private Camera.Size viewSize;
    /**
     * Chosen from the supported lists by configureCamera; openCamera applies this and pictureSize
     * to the camera parameters.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;

    public CameraView(Context context) {
        super(context);
        // Must be set before probeCameraSize, which reads the screen size and writes margins
        // through app.
        app = App.getInstance();
        this.context = context;
        this.setId(R.id.cameraView);
        // Uses a short-lived camera so native code receives frame sizes at construction, before
        // openCamera runs.
        probeCameraSize();
        // Created here but enabled only in resumeCamera.
        orientationListener = createOrientationListener();
    }

    /**
     * Called from startPreview each time the preview starts, so the bearing value follows the
     * camera's current horizontal field of view in degrees.
     */
    public void logViewAngles() {
        Camera.Parameters parameters = this.camera.getParameters();
        float horizontalViewAngle = parameters.getHorizontalViewAngle();
        float verticalViewAngle = parameters.getVerticalViewAngle();
        AppUtil.logDebug("camera ViewAngle: hori:%f vert:%f ", Float.valueOf(horizontalViewAngle), Float.valueOf(verticalViewAngle));
        app.setBearing(horizontalViewAngle);
        AppUtil.logDebug("data ViewAngle: hori:%f vert:%f ", app.getBearing(), app.getBearingCorrection());
    }

    private OrientationEventListener createOrientationListener() {
        return new OrientationListener(this,this.context, SensorManager.SENSOR_DELAY_NORMAL);
    }


    public void probeCameraSize() {
        Camera open = null;
        try {
            open = Camera.open(0);
            // Camera.Size is an inner class of Camera, so new Size objects need a camera instance;
            // configureCamera fills viewSize and replaces the other two.
            this.viewSize = open.new Size(0, 0);
            this.previewSize = open.new Size(0, 0);
            this.pictureSize = open.new Size(0, 0);
            configureCamera(open, app.screenWidth, app.screenHeight);
            // previewHeightMargin is set by configureCamera and must be computed before this call.
            GL2JNILib.setFrameSize(this.previewSize.width, this.previewSize.height, this.viewSize.width, this.viewSize.height, app.previewHeightMargin);

        } catch (Exception e) {
            // A failure, for example when camera 0 cannot be opened, is only logged, and native
            // code is then given no frame size.
            AppUtil.logError(e.getMessage(), new Object[0]);
        } finally {
            // Released in finally so the probe does not keep the camera after it returns.
            if (open != null) open.release();
        }
    }


    /**
     * Does nothing without an open camera. Otherwise it logs view angles, sets the display
     * orientation, attaches the surface, enables continuous focus when offered, queues one frame
     * buffer and starts the preview.
     */
    public void startPreview() {
        try {
            if (camera == null) {
                return;
            }

            logViewAngles();

            updateDisplayOrientation();

            camera.setPreviewDisplay(holder);

            // Set continuous picture focus, if it's supported
            Camera.Parameters parameters = this.camera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                this.camera.setParameters(parameters);
            }

            android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
            // Preview frames default to NV21 at 12 bits per pixel, so a 1920x1080 preview needs
            // 1920*1080*3/2 = 3,110,400 bytes.
            int bufferCount = size.height * size.width * 3 / 2;
            // Only one buffer is queued; with setPreviewCallbackWithBuffer, frames are dropped
            // while no buffer is free, so PreviewFrameCallback hands it back after each frame.
            camera.addCallbackBuffer(new byte[bufferCount]);
            this.camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
            camera.startPreview();

        } catch (Exception exception) {
            // Any failure leaves the preview not started and is only logged.
            AppUtil.logError("Error starting camera preview: " + exception.getMessage(), new Object[0]);
        }
    }


    public void takePicture() {
        try {
            if (this.camera != null) {
                AppUtil.logDebug("camera take picture", new Object[0]);
                // Set before the call so the flag is already true when the picture callback runs.
                this.capturing = true;
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                this.camera.takePicture(null, null, pictureCallback);
            } else {
                AppUtil.logDebug("mCamera is null", new Object[0]);
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    public void applyZoom() {
        // pick the supported zoom ratio closest to the requested zoom scale
        try {
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                if (parameters.isZoomSupported()) {
                    List<Integer> zoomRatios = parameters.getZoomRatios();
                    float closestRatio = 1.0f;
                    int zoomIndex = 0;
                    // A very large start value so the first ratio always becomes the current best.
                    float smallestDiff = 2.1474836E9f;
                    for (int i = 0; i < zoomRatios.size(); i++) {
                        // Ratios are in hundredths, with 100 meaning 1x, so zoomScale is scaled by
                        // 100. For zoomScale 1.3 and ratios 100, 120, 150, the differences are 30,
                        // 10 and 20, so index 1 wins. Strict < keeps the earlier index on a tie.
                        if (Math.abs(zoomRatios.get(i).intValue() - (app.zoomScale * 100f)) < smallestDiff) {
                            closestRatio = zoomRatios.get(i).intValue();
                            smallestDiff = Math.abs(zoomRatios.get(i).intValue() - (app.zoomScale * 100f));
                            zoomIndex = i;
                        }
                    }
                    parameters.setZoom(zoomIndex);
                    camera.setParameters(parameters);
                    // Writes the snapped ratio back, so in the example app.zoomScale becomes 1.2
                    // and matches the zoom actually set.
                    app.zoomScale = closestRatio / 100f;
                    AppUtil.logDebug("zoom change:%d, %f", Integer.valueOf(zoomIndex), Float.valueOf(closestRatio));
                }
            }

        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }


    /**
     * Replaces the measured size with viewSize and applies negative margins so the oversized
     * preview is centered with its excess off-screen. When layout params or viewSize are missing,
     * the default measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (marginLayoutParams != null && this.viewSize != null) {
            if (isLandscape()) {
                int verticalMargin;
                if (this.app.isDualMode()) {
                    // The landscape branch uses displayWidth and the portrait branch uses displayHeight.
                    verticalMargin = (-this.app.displayWidth / 4);
                } else {
                    verticalMargin = 0;
                }
                // For the 1920x1080 preview on a 2400x1080 screen, previewHeightMargin is 135, so
                // the 1350-pixel-high view starts 135 px above the top and ends 135 px below the
                // bottom.
                marginLayoutParams.setMargins(verticalMargin - this.app.previewWidthMargin, -this.app.previewHeightMargin, 0, 0);
                marginLayoutParams.width = this.viewSize.width;
                marginLayoutParams.height = this.viewSize.height;

            } else {
                int verticalMargin2;
                if (this.app.isDualMode()) {
                    verticalMargin2 = (-this.app.displayHeight / 4);
                } else {
                    verticalMargin2 = 0;
                }
                // In portrait the axes swap: viewSize width and height trade places, the height
                // margin moves to the left edge, and the width margin and dual-mode shift move to
                // the top.
                marginLayoutParams.setMargins(-this.app.previewHeightMargin, verticalMargin2 - this.app.previewWidthMargin, 0, 0);
                marginLayoutParams.width = this.viewSize.height;
                marginLayoutParams.height = this.viewSize.width;
            }
            // Written back so the parent positions the view with these margins.
            setLayoutParams(marginLayoutParams);
            setMeasuredDimension(marginLayoutParams.width, marginLayoutParams.height);
        }
    }


    /**
     * Rotations 90 and 270 count as landscape, relative to the display's natural orientation.
     */
    private boolean isLandscape() {
        Display defaultDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180;
    }

    /**
     * Lays out again when a camera is held, then restarts the preview so it picks up the changed
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        AppUtil.logDebug("surface changed!!", new Object[0]);
        if (this.camera != null) {
            requestLayout();
        }
        AppUtil.logDebug("camera surface - width:%d, height:%d", Integer.valueOf(width), Integer.valueOf(height));

        // Leaves before touching the camera when the surface is gone.
        if (this.holder.getSurface() == null) {
            AppUtil.logDebug("preview surface does not exist", new Object[0]);
            return;
        }
        try {
            this.camera.stopPreview();
            AppUtil.logDebug("stopPreview", new Object[0]);
            startPreview();
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        AppUtil.logDebug("surfaceCreated", new Object[0]);
        try {
            if (this.holder != null) {
                // The push-buffer type is needed for camera preview on older Android releases;
                // newer ones ignore it.
                this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            if (this.camera != null) {
                // Attaches the new surface when a camera is already open; otherwise startPreview
                // attaches it later.
                this.camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is freed together with its surface; openCamera, via resumeCamera, must run to
        // get it back.
        releaseCamera();
        AppUtil.logDebug("surfaceDestroyed", new Object[0]);
    }

    public void pauseCamera() {
        // Orientation events stop first, then the camera is released.
        this.orientationListener.disable();
        AppUtil.logDebug("CameraVIew onPause", new Object[0]);
        releaseCamera();
    }

    public void resumeCamera() {
        // Opens the camera only in camera mode, but orientation events resume either way.
        if (app.isCameraMode()) {
            openCamera();
        }
        this.orientationListener.enable();
    }

    public void openCamera() {
        try {
            // Frees any held camera first so repeated calls never hold two instances.
            releaseCamera();

            this.camera = Camera.open(0);
            // holder is assigned only here, together with registering this view for surface
            // callbacks.
            this.holder = getHolder();
            this.holder.addCallback(this);


            this.viewSize = camera.new Size(0, 0);
            this.previewSize = camera.new Size(0, 0);
            this.pictureSize = camera.new Size(0, 0);

            // Recomputes sizes and margins for the live camera, replacing the values from
            // probeCameraSize.
            configureCamera(this.camera, this.app.screenWidth, this.app.screenHeight);

            // Fresh parameters are read and the chosen preview and picture sizes are applied.
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
            parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
            this.camera.setParameters(parameters);


            // Requests a layout so onMeasure applies the new viewSize and margins.
            requestLayout();
            startPreview();

            // Posted 10 ms later on the current thread's looper so the stored zoom is applied
            // after the preview has started.
            new Handler().postDelayed(new ZoomRunnable(this), 10L);

            AppUtil.logDebug("camera opend!!", new Object[0]);

        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Combines camera 0's mounting angle with the screen rotation. For the back camera,
     * (orientation - degrees + 360) % 360, so mounting 90 with rotation 270 gives 180.
     */
    public void updateDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        Display defaultDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        int degrees = 0;
        switch (defaultDisplay.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera images are mirrored, so the sum is negated: mounting 270 with rotation
            // 90 gives (360 - 0) % 360 = 0.
            this.displayOrientation = ((360 - ((cameraInfo.orientation + degrees) % 360)) % 360);
        } else {
            this.displayOrientation = ((cameraInfo.orientation - degrees) + 360) % 360;
        }

        // Computed even without a camera so displayOrientation stays current for rotating
        // pictures.
        if (this.camera != null) {
            this.camera.setDisplayOrientation(this.displayOrientation);
        }
    }


    /**
     * Stops the preview, clears the preview callback, then releases and nulls the camera; errors
     * are only logged.
     */
    public void releaseCamera() {
        try {
            if (this.camera != null) {
                this.camera.stopPreview();
                AppUtil.logDebug("stopPreview", new Object[0]);
                this.camera.setPreviewCallback(null);
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }


    /**
     * Picks the size whose width/height ratio is nearest the screen's, preferring widths over 1000
     * px; returns null for a null list.
     */
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        double targetRatio = ((double) width) / height;
        Camera.Size optimalSize = null;
        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size candidate : sizes) {
            double ratioDiff = (((double) candidate.width) / candidate.height) - targetRatio;
            // Strict < keeps the first of equally close sizes: for a 2400x1080 screen (ratio
            // 2.22), 1920x1080 and 1280x720 both differ by 0.44, and whichever is listed first is
            // kept.
            if (Math.abs(ratioDiff) < minDiff && candidate.width > 1000) {
                optimalSize = candidate;
                minDiff = Math.abs(ratioDiff);
            }
            AppUtil.logDebug("previewSize list: %d %d", candidate.width, candidate.height);
        }
        // When no size is wider than 1000 px, falls back to the closest ratio among all sizes.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size candidate : sizes) {
                double ratioDiff = (((double) candidate.width) / candidate.height) - targetRatio;
                if (Math.abs(ratioDiff) < minDiff) {
                    optimalSize = candidate;
                    minDiff = Math.abs(ratioDiff);
                }
            }
        }
        // If the list is empty, optimalSize is still null here and this line throws.
        AppUtil.logDebug("previewSize optimalSize: %d %d, landscape w %d, h %d", optimalSize.width, optimalSize.height, Integer.valueOf(width), Integer.valueOf(height));
        return optimalSize;
    }


    /**
     * Sizes the view so the preview fills the screen without distortion. For a 1920x1080 preview
     * on a 2400x1080 screen, the scale is 0.8, so the height becomes 1350 and previewHeightMargin =
     * (1350-1080)/2 = 135.
     */
    void configureCamera(Camera camera, int widthSize, int heightSize) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            List< Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();

            // Set continuous picture focus, if it's supported
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            int screenWidth = app.screenWidth;
            int screenHeight = app.screenHeight;

            previewSize = chooseOptimalPreviewSize(supportedPreviewSizes, screenWidth, screenHeight);
            pictureSize = chooseOptimalPictureSize(supportedPictureSizes, screenWidth, screenHeight);

            int adjustHeight;
            int adjustWidth;

            // First scales the preview to fill the screen width; if the resulting height still
            // covers the screen, the extra height is split into top and bottom margins.
            float previewWidthProportion = ((float) previewSize.width) / ((float) screenWidth);
            adjustHeight = (int) (((float) previewSize.height) / (previewWidthProportion));
            // >= sends an exact aspect match here, giving zero for both margins.
            if (adjustHeight >= screenHeight) {
                this.app.previewHeightMargin = (int) ((adjustHeight - screenHeight) / 2f);
                this.app.previewWidthMargin = 0;
                adjustWidth = screenWidth;
            } else {
                // Otherwise scales to fill the height and crops the sides. A 1920x1080 preview on
                // a 1600x1200 screen first gives height 900, then proportion 0.9, width 2133 and
                // previewWidthMargin 266.
                float previewHeightProportion = ((float) previewSize.height) / ((float) screenHeight);
                adjustWidth = (int) (((float) previewSize.width) / (previewHeightProportion));
                this.app.previewWidthMargin = (int) ((adjustWidth - screenWidth) / 2f);
                this.app.previewHeightMargin = 0;
                adjustHeight = screenHeight;
            }

            // viewSize must already be allocated, as probeCameraSize and openCamera do before
            // calling this.
            viewSize.width = adjustWidth;
            viewSize.height = adjustHeight;

            AppUtil.logDebug("preview adjust: prevewSize-%d, %d target:%d, %d screen:%d, %d landscapeHeightMargin:%d, WidthMargin:%d", previewSize.width, previewSize.height, viewSize.width, viewSize.height, screenWidth, screenHeight, this.app.previewHeightMargin, this.app.previewWidthMargin);
        } catch (Exception e) {
            // If no preview size was chosen, the resulting exception is logged here, and margins
            // and viewSize stay unchanged.
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Same selection as chooseOptimalPreviewSize, applied to picture sizes and without logging
     * each candidate.
     */
    private Camera.Size chooseOptimalPictureSize(List<Camera.Size> sizes, int width, int height) {
        double targetRatio = ((double) width) / height;
        Camera.Size optimalSize = null;
        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size candidate : sizes) {
            double ratioDiff = (((double) candidate.width) / candidate.height) - targetRatio;
            if (Math.abs(ratioDiff) < minDiff && candidate.width > 1000) {
                optimalSize = candidate;
                minDiff = Math.abs(ratioDiff);
            }

        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size candidate : sizes) {
                double ratioDiff = (((double) candidate.width) / candidate.height) - targetRatio;
                if (Math.abs(ratioDiff) < minDiff) {
                    optimalSize = candidate;
                    minDiff = Math.abs(ratioDiff);
                }
            }
        }
        return optimalSize;
    }


    /**
     * Returns the bitmap rotated by rotate degrees with filtering; 90 or 270 swaps its width and
     * height.
     */
    Bitmap rotateBitmap(Bitmap original, int rotate) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    public void onButtonClick(View view) {

    }
}
