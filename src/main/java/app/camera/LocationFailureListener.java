/*
 * Logs the exception message when a Google Play services location task fails; the failure triggers
 * no other action here.
 */
package app.camera;

import com.google.android.gms.tasks.OnFailureListener;

import app.compass.util.AppUtil;

class LocationFailureListener implements OnFailureListener {
    final ControlView locationTracker;

    LocationFailureListener(ControlView locationTracker) {
        this.locationTracker = locationTracker;
    }

    @Override
    public void onFailure(Exception e) {
        AppUtil.logError("location onFailure %s", e.getMessage());
    }
}
