/*
 * Turns the device tilt angles that OrientationEventListener reports into requested screen
 * orientations for MainActivity. Each accepted reading is stored in rotateOrientation. The control
 * view refreshes when the reading first moves away from the app's currentOrientation, and again
 * when it first comes back. The activity actually rotates only if help is hidden, viewStack is
 * empty, and either visual range is on or baseAzimuth is within 50 degrees of zero. Readings that
 * map to reverse portrait are ignored.
 */
package com.soltavan.compass.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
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
        // Negative angles, such as ORIENTATION_UNKNOWN (-1) when the device lies flat, are
        // skipped.
        if (orientation >= 0) {
            // Convert the sensor angle into a requested screen orientation.
            int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Angle bands: 0 to 45 and 316 to 359 give portrait, 46 to 135 reverse landscape, 136
            // to 225 reverse portrait, and 226 to 315 landscape. For example, 90 gives reverse
            // landscape and 45 stays portrait.
            if (orientation > 45 && orientation <= 135) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 135 && orientation <= 225) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation > 225 && orientation <= 315) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                try {
                    this.activity.rotateOrientation = requestedOrientation;
                    // orientationMatches toggles so that the layout is refreshed only when the orientation
                    // first departs from currentOrientation or returns to it.
                    if (requestedOrientation != this.activity.app.currentOrientation && this.activity.app.orientationMatches) {
                        this.activity.app.orientationMatches = false;
                        this.activity.controlView.updateControlVisibility();
                    } else if (requestedOrientation == this.activity.app.currentOrientation && !this.activity.app.orientationMatches) {
                        this.activity.app.orientationMatches = true;
                        this.activity.controlView.updateControlVisibility();
                    }
                    if (!this.activity.app.showHelp && (this.activity.app.visualRangeEnabled || Math.abs(this.activity.app.baseAzimuth) < 50.0f)) {
                        if (requestedOrientation != this.activity.app.currentOrientation && this.activity.viewStack.size() == 0) {
                            this.activity.setRequestedOrientation(requestedOrientation);
                            AppUtil.logDebug("orientation changed:%d", Integer.valueOf(requestedOrientation));
                        }
                    }
                } catch (Exception e) {
                    AppUtil.logError(e.getMessage(), new Object[0]);
                }
            }
        }
    }
}
