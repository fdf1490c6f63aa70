/*
 * Timer task that, on each tick, sends a TimerTickRunnable to run on the UI thread of the app's
 * current activity.
 */
package com.soltavan.compass.activity;

import java.util.TimerTask;

class CompassTimerTask extends TimerTask {
    final MainActivity activity;

    CompassTimerTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.app.getActivity().runOnUiThread(new TimerTickRunnable(this));
    }
}
