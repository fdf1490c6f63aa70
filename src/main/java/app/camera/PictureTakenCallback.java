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
    public void onPictureTaken(byte[] bArr, android.hardware.Camera camera) {
        // The preview stops after takePicture, so it is restarted before the decode work.
        try {
            this.cameraView.camera.startPreview();
            // The JPEG is rotated by the same displayOrientation as the preview, so the saved
            // image matches what was on screen.
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
            CameraView cameraView = this.cameraView;
            this.cameraView.app.pictureBitmap = cameraView.rotateBitmap(decodeByteArray, cameraView.displayOrientation);
            AppUtil.logDebug("screenshotCamera : %d %d", Integer.valueOf(this.cameraView.app.pictureBitmap.getWidth()), Integer.valueOf(this.cameraView.app.pictureBitmap.getHeight()));
            this.cameraView.capturing = false;
            this.cameraView.app.getActivity().runOnUiThread(new PictureDoneRunnable(this));
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
        // Also cleared here so a failed decode never leaves capturing stuck true.
        this.cameraView.capturing = false;
    }
}
