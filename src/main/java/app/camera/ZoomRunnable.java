/*
 * Calls applyZoom on the given CameraView when run; openCamera posts it 10 ms after starting the
 * preview.
 */
package app.camera;

class ZoomRunnable implements Runnable {
    final CameraView cameraView;

    ZoomRunnable(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void run() {
        this.cameraView.applyZoom();
    }
}
