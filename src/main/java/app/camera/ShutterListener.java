/*
 * Shutter callback whose onShutter does nothing when the shutter fires.
 */
package app.camera;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
    final CameraView cameraView;

    ShutterListener(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onShutter() {
    }
}
