/*
 * Runs on the UI thread to tell the sensor view's adapter that its data changed, skipping the call
 * while the adapter is still null.
 */
package app.ui.setting;

class AdapterRefreshRunnable implements Runnable {
    final RefreshTimerTask task;

    AdapterRefreshRunnable(RefreshTimerTask task) {
        this.task = task;
    }

    @Override public void run() {
        if (task.view.adapter != null) {
            task.view.adapter.notifyDataSetChanged();
        }
    }
}
