/*
 * Returns each preview frame's buffer to the camera without reading it, so the single buffer
 * queued in startPreview keeps frames flowing.
 */
package app.camera;

class PreviewFrameCallback implements android.hardware.Camera.PreviewCallback {
    final CameraView cameraView;

    PreviewFrameCallback(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
        this.cameraView.camera.addCallbackBuffer(data);
    }
}
