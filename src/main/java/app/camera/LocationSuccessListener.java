package app.camera;

import android.location.Location;

/**
 * A success callback that forwards each location to ControlView.updateLocation.
 */
class LocationSuccessListener implements b.b.b.a.g.d<Location> {
    final ControlView locationTracker;

    LocationSuccessListener(ControlView locationTracker){
        this.locationTracker = locationTracker;
    }

    @Override
    public void a(Location location) {
        locationTracker.updateLocation(location);
    }
}
