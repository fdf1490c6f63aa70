package com.soltavan.compass.activity;

class ActivityUpdateRunnable implements Runnable {
    final MainActivity activity;

    ActivityUpdateRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // Runs refreshViews on whatever thread posts this runnable.
        this.activity.refreshViews();
    }
}
