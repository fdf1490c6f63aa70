/*
 * Runnable that requests its stored orientation on MainActivity, then has the control view update
 * which controls it shows.
 */
package com.soltavan.compass.activity;

class ApplyRotationRunnable implements Runnable {
    final MainActivity activity;
    final int rotation;

    ApplyRotationRunnable(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
        this.rotation = i;
    }

    @Override
    public void run() {
        this.activity.setRequestedOrientation(this.rotation);
        this.activity.controlView.updateControlVisibility();
    }
}
