/*
 * Immutable box given by two corner coordinates, with equality and hashing over both corners in
 * order.
 */
package com.braderio.trailog.map;

import com.braderio.trailog.model.LatLon;

public final class GeoBox {
    public final LatLon hi;
    public final LatLon lo;

    /**
     * Nothing orders the corners; OfflineEstimate reads lo as the south-west corner and hi as the
     * north-east one.
     */
    public GeoBox(LatLon lo, LatLon hi) {
        this.lo = lo;
        this.hi = hi;
    }

    public final String toString() {
        return "GeoBox(lo=" + this.lo + ", hi=" + this.hi + ")";
    }

    public final int hashCode() {
        return (this.lo.hashCode() * 31) + this.hi.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GeoBox)) {
            return false;
        }
        GeoBox geoBox = (GeoBox) other;
        return this.lo.equals(geoBox.lo) && this.hi.equals(geoBox.hi);
    }
}
