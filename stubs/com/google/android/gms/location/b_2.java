// Stand-in for Play services location: the fused location client, handing on to the framework LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final LocationManager locationManager;
    private final Map<d, LocationListener> listeners = new HashMap<>();

    b_2(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known location (null if none), or the failure when it may not be read. */
    public b.b.b.a.g.f<Location> d() {
        try {
            return new b.b.b.a.g.f<>(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER), null);
        } catch (SecurityException e) {
            return new b.b.b.a.g.f<>(null, e);
        }
    }

    /** Whether locations are available (the GPS provider is on). */
    public b.b.b.a.g.f<Boolean> e() {
        return new b.b.b.a.g.f<>(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER), null);
    }

    /** Sends each fix to the callback, on the looper (the main looper when null). */
    public void a(LocationRequest request, d callback, Looper looper) {
        a(callback);
        LocationListener listener =
            location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, listener,
            looper != null ? looper : Looper.getMainLooper());
        listeners.put(callback, listener);
    }

    /** Stops the updates to the callback. */
    public void a(d callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
