package com.soltavan.compass.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import app.compass.util.AppUtil;

class ScreenOrientationListener extends OrientationEventListener {
    final MainActivity activity;

    ScreenOrientationListener(MainActivity mainActivity, Context context, int rate) {
        super(context, rate);
        this.activity = mainActivity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Negative values mean the device is lying flat and the angle is unknown.
        if (orientation >= 0) {
            // Convert the sensor angle into a requested screen orientation.
            int o = 1;
            if (orientation > 45 && orientation <= 135) {
                o = 8;
            } else if (orientation > 135 && orientation <= 225) {
                o = 9;
            } else if (orientation > 225 && orientation <= 315) {
                o = 0;
            }
            // Reverse portrait is ignored, so an upside-down device keeps its current orientation.
            if (o != 9) {
                try {
                    this.activity.rotateOrientation = o;
                    // orientationMatches toggles so that the layout is refreshed only when the orientation
                    // first departs from currentOrientation or returns to it.
                    if (o != this.activity.app.currentOrientation && this.activity.app.orientationMatches) {
                        this.activity.app.orientationMatches = false;
                        this.activity.controlView.updateControlVisibility();
                    } else if (o == this.activity.app.currentOrientation && !this.activity.app.orientationMatches) {
                        this.activity.app.orientationMatches = true;
                        this.activity.controlView.updateControlVisibility();
                    }
                    if (!this.activity.app.showHelp && (this.activity.app.visualRangeEnabled || Math.abs(this.activity.app.baseAzimuth) < 50.0f)) {
                        // Orientation is not requested while any lock is held.
                        if (o != this.activity.app.currentOrientation && this.activity.viewStack.size() == 0) {
                            this.activity.setRequestedOrientation(o);
                            AppUtil.logDebug("orientation changed:%d", Integer.valueOf(o));
                        }
                    }
                } catch (Exception e) {
                    AppUtil.logError(e.getMessage(), new Object[0]);
                }
            }
        }
    }
}
