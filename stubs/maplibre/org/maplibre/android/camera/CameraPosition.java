// Stand-in for MapLibre's Android SDK (no native renderer here): camera target, zoom, tilt, bearing.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/** A null target or a negative zoom, tilt or bearing means "not set": applying it keeps the map's value. */
public final class CameraPosition {
    /**
     * This stub holds no padding, unlike the SDK's CameraPosition, which also carries a padding
     * array in its fields, equals and toString.
     */
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition c = (CameraPosition) o;
        return java.util.Objects.equals(target, c.target) && zoom == c.zoom && tilt == c.tilt && bearing == c.bearing;
    }

    @Override public int hashCode() { return java.util.Objects.hash(target, zoom, tilt, bearing); }

    public static final class Builder {
        private LatLng target;
        private double zoom = -1, tilt = -1, bearing = -1;

        public Builder() {}

        public Builder(CameraPosition previous) {
            if (previous != null) { target = previous.target; zoom = previous.zoom; tilt = previous.tilt; bearing = previous.bearing; }
        }

        public Builder target(LatLng location) { target = location; return this; }
        public Builder zoom(double zoom) { this.zoom = zoom; return this; }
        public Builder tilt(double tilt) { this.tilt = tilt; return this; }

        /** Normalised into [0, 360). */
        public Builder bearing(double bearing) { this.bearing = ((bearing % 360) + 360) % 360; return this; }

        public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
    }
}
