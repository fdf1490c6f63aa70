package app.camera;

import app.compass.util.AppUtil;

/**
 * A failure callback; it only logs the message, and the location is left unchanged.
 */
class LocationFailureListener implements b.b.b.a.g.c {
    final ControlView locationTracker;

    LocationFailureListener(ControlView locationTracker) {
        this.locationTracker = locationTracker;
    }

    @Override
    public void a(Exception e) {
        AppUtil.logError("location onFailure %s", e.getMessage());
    }
}
