/*
 * Holds two offsets fixed at construction and, when run, passes them to layoutControls on the
 * given ControlView, so the layout call can be posted to run later.
 */
package app.camera;

class CoordinateRunnable implements Runnable {
    final ControlView locationTracker;
    final int offsetX;
    final int offsetY;


    CoordinateRunnable(ControlView controlView, int offsetX, int offsetY) {
        this.locationTracker = controlView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    @Override
    public void run() {
        this.locationTracker.layoutControls(this.offsetX, this.offsetY);
    }
}
