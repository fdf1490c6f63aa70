/*
 * Runs on the Timer's background thread and posts the adapter refresh to the UI thread, where
 * views may be changed.
 */
package app.ui.setting;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final SensorValueView view;

    RefreshTimerTask(SensorValueView view) {
        this.view = view;
    }

    @Override public void run() {
        view.app.getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
    }
}
