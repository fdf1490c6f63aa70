/*
 * Fed by takePicture in CameraView; it clears the capturing flag on both success and failure.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.compass.util.AppUtil;

/**
 * Receives the JPEG from takePicture, restarts the preview, and stores the rotated bitmap on the
 * app as pictureBitmap.
 */
class PictureTakenCallback implements android.hardware.Camera.PictureCallback {
    final CameraView cameraView;

    PictureTakenCallback(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
        try {
            // takePicture stops the preview, so it is restarted first to keep the live view
            // running.
            this.cameraView.camera.startPreview();
            Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Rotated by displayOrientation so the stored bitmap matches the screen's orientation.
            this.cameraView.app.pictureBitmap = this.cameraView.rotateBitmap(picture, this.cameraView.displayOrientation);
            AppUtil.logDebug("screenshotCamera : %d %d", Integer.valueOf(this.cameraView.app.pictureBitmap.getWidth()), Integer.valueOf(this.cameraView.app.pictureBitmap.getHeight()));
            this.cameraView.capturing = false;
            // The screenshot runs on the UI thread through PictureDoneRunnable.
            this.cameraView.app.getActivity().runOnUiThread(new PictureDoneRunnable(this));
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
        // Cleared again here so capturing resets even when decoding or rotation throws.
        this.cameraView.capturing = false;
    }
}
