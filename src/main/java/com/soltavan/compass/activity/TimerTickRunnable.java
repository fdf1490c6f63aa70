/*
 * What runs on the UI thread for each CompassTimerTask tick. It calls onTimerTick first, updates
 * the countdown every tenth tick, reloads sun data when lastSunUpdate is 0 or more than 60000 ms
 * old, and increments tickCount last.
 */
package com.soltavan.compass.activity;

class TimerTickRunnable implements Runnable {
    final CompassTimerTask task;

    TimerTickRunnable(CompassTimerTask compassTimerTask) {
        this.task = compassTimerTask;
    }

    @Override
    public void run() {
        this.task.activity.onTimerTick();
        // Every tenth tick counts the countdown down until it reaches zero.
        if (this.task.activity.tickCount % 10 == 0 && this.task.activity.app.activeViewCountdown >= 0) {
            this.task.activity.app.activeViewCountdown--;
            if (this.task.activity.app.activeViewCountdown == 0) {
                this.task.activity.removeActiveView();
            }
        }
        if (this.task.activity.lastSunUpdate == 0 || System.currentTimeMillis() - this.task.activity.lastSunUpdate > 60000) {
            this.task.activity.updateSunData();
        }
        this.task.activity.tickCount++;
    }
}
