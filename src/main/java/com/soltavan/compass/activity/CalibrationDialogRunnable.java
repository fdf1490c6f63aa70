/*
 * Runnable that opens the calibration dialog through the app's current activity. It does so only
 * when MainActivity has no active view, the accuracy state is below high, and lastPauseTime is
 * either unset or more than 86400000 ms (24 hours) old. Any exception is logged and not rethrown.
 */
package com.soltavan.compass.activity;

import android.hardware.SensorManager;

import com.soltavan.compass.R;

import app.compass.util.AppUtil;

class CalibrationDialogRunnable implements Runnable {
    final MainActivity activity;

    CalibrationDialogRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        try {
            // Shown at most once a day while the sensor accuracy is not high.
            if (this.activity.activeView == null && this.activity.app.getActivity().computeAccuracyState() != SensorManager.SENSOR_STATUS_ACCURACY_HIGH && (this.activity.app.lastPauseTime == 0 || System.currentTimeMillis() - this.activity.app.lastPauseTime > 86400000L)) {
                this.activity.app.getActivity().showView(R.id.calibration_dialog);
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }
}
