/*
 * Adapts the platform LocationListener callback to ControlView: each fix reported through
 * onLocationChanged goes straight to applyLocation on the view supplied at construction.
 */
package app.camera;

import android.location.Location;
import android.location.LocationListener;

/**
 * The LocationManager listener; each fix is handed to ControlView.applyLocation.
 */
class LocationChangeListener implements LocationListener {
    final ControlView locationTracker;

    LocationChangeListener(ControlView locationTracker) {
        this.locationTracker = locationTracker;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.locationTracker.applyLocation(location);
    }
}
