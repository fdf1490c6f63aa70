/*
 * Runs on the UI thread after a picture has been stored and asks the activity to take a
 * screenshot.
 */
package app.camera;

class PictureDoneRunnable implements Runnable {
    final PictureTakenCallback pictureCallback;

    PictureDoneRunnable(PictureTakenCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void run() {
        this.pictureCallback.cameraView.app.getActivity().takeScreenshot();
    }
}
