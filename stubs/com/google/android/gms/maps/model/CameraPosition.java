// Stand-in for Play services maps: the camera's target, zoom and bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    public static final class Builder {
        private LatLng target;
        /**
         * This builder has no zoom setter, unlike the real one, so zoom always comes from the
         * copied position.
         */
        private final float zoom;
        private float bearing;

        public Builder(CameraPosition position) {
            target = position.target;
            zoom = position.zoom;
            bearing = position.bearing;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, bearing);
        }
    }
}
