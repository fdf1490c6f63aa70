/*
 * Runs on the UI thread once the map bitmap is stored and asks the activity to take its
 * screenshot.
 */
package app.camera;

class SnapshotRunnable implements Runnable {
    final SnapshotCallback callback;
    SnapshotRunnable(SnapshotCallback snapshotCallback) {
        callback = snapshotCallback;
    }
    @Override
    public void run() {
        callback.mapView.app.getActivity().takeScreenshot();
    }
}
