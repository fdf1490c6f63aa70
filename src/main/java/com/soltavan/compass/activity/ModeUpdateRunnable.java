/*
 * Runnable that logs the app's view mode, then turns MainActivity's camera on or off to match
 * camera mode and shows or hides the map view to match map mode.
 */
package com.soltavan.compass.activity;

import app.compass.util.AppUtil;

class ModeUpdateRunnable implements Runnable {
    final MainActivity activity;

    ModeUpdateRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        AppUtil.logDebug("app.viewMode : %d  isCamaeraMode:%b, isGoogleMapMode:%b", Integer.valueOf(this.activity.app.viewMode), Boolean.valueOf(this.activity.app.isCameraMode()), Boolean.valueOf(this.activity.app.isGoogleMapMode()));
        this.activity.setCameraEnabled(this.activity.app.isCameraMode());
        this.activity.setMapViewVisible(this.activity.app.isGoogleMapMode());
    }
}
