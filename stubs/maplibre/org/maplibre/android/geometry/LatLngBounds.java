// Stand-in for MapLibre's Android SDK (no native renderer here): a north/east/south/west box.
package org.maplibre.android.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double north, east, south, west;

    LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public double getLatNorth() { return north; }
    public double getLatSouth() { return south; }
    public double getLonEast() { return east; }
    public double getLonWest() { return west; }
    public LatLng getNorthEast() { return new LatLng(north, east); }
    public LatLng getSouthWest() { return new LatLng(south, west); }
    public LatLng getCenter() { return new LatLng((north + south) / 2, (east + west) / 2); }

    @Override public String toString() { return "N:" + north + "; E:" + east + "; S:" + south + "; W:" + west; }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) { points.add(point); return this; }

        public Builder includes(List<LatLng> latLngs) { points.addAll(latLngs); return this; }

        /** Needs at least two points, as the SDK does. */
        public LatLngBounds build() {
            // This stub throws IllegalStateException here, where the SDK throws its own
            // InvalidLatLngBoundsException for fewer than two points.
            if (points.size() < 2) throw new IllegalStateException("Cannot create a LatLngBounds from " + points.size() + " items");
            double n = -90, s = 90, e = -180, w = 180;
            for (LatLng p : points) {
                n = Math.max(n, p.getLatitude()); s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude()); w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }
}
