// Stand-in for Play services location: the callback type the client takes (LocationCallback is it under its plain name).
package com.google.android.gms.location;

public abstract class d {
    public void onLocationResult(LocationResult locationResult) {
    }
}
