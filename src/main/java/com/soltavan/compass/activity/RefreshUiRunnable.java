/*
 * Runnable that calls MainActivity.refreshOverlays on whichever thread runs it.
 */
package com.soltavan.compass.activity;

class RefreshUiRunnable implements Runnable {
    final MainActivity activity;

    RefreshUiRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.refreshOverlays();
    }
}
