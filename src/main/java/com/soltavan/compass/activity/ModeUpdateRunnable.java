package com.soltavan.compass.activity;

import app.compass.util.AppUtil;

class ModeUpdateRunnable implements Runnable {
    final MainActivity activity;

    ModeUpdateRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // Camera mode follows the normal orientation and map mode follows the rotated one; the two
        // flags are applied together.
        AppUtil.logDebug("app.viewMode : %d  isCamaeraMode:%b, isGoogleMapMode:%b", Integer.valueOf(this.activity.app.screenOrientation), Boolean.valueOf(this.activity.app.isOrientationNormal()), Boolean.valueOf(this.activity.app.isOrientationRotated()));
        this.activity.setCameraEnabled(this.activity.app.isOrientationNormal());
        this.activity.setMapViewVisible(this.activity.app.isOrientationRotated());
    }
}
