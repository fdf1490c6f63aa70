/*
 * Receives location results from the fused location provider and hands each contained location to
 * the tracking ControlView.
 */
package app.camera;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {
    final ControlView locationTracker;
    LocationUpdateCallback(ControlView locationTracker) {
        super();
        this.locationTracker = locationTracker;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Locations are applied in list order, oldest first, so the newest one is the last
        // applied.
        for (Location location : locationResult.getLocations()) {
            locationTracker.updateLocation(location);
        }
    }
}
