/*
 * Forwards the location as received, null included, so ControlView.updateLocation must cope with a
 * task that succeeds without a location.
 */
package app.camera;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A success callback that forwards each location to ControlView.updateLocation.
 */
class LocationSuccessListener implements OnSuccessListener<Location> {
    final ControlView locationTracker;

    LocationSuccessListener(ControlView locationTracker){
        this.locationTracker = locationTracker;
    }

    @Override
    public void onSuccess(Location location) {
        locationTracker.updateLocation(location);
    }
}
