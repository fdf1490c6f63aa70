// Stand-in for Play services location: the fused location client, handing on to the framework LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known location (null if none), or the failure when it may not be read. */
    public Task<Location> getLastLocation() {
        try {
            // Reads only GPS, unlike the real fused client.
            return new Task<>(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER), null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }

    /** Whether locations are available (the GPS provider is on). */
    public Task<Boolean> getLocationAvailability() {
        return new Task<>(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER), null);
    }

    /** Sends each fix to the callback, on the looper (the main looper when null). */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener =
            location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        // Ignores fastest interval and priority, unlike the real client.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, listener,
            looper != null ? looper : Looper.getMainLooper());
        listeners.put(callback, listener);
    }

    /** Stops the updates to the callback. */
    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
