// Stand-in for Play services maps: a camera move, given as the camera position it leads to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final boolean keepBearing;

    CameraUpdate(CameraPosition position, boolean keepBearing) {
        this.position = position;
        this.keepBearing = keepBearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (!keepBearing) {
            return position;
        }
        return new CameraPosition.Builder(position).bearing(current.bearing).build();
    }
}
