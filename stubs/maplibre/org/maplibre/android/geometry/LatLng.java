// Stand-in for MapLibre's Android SDK (no native renderer here): a latitude/longitude pair.
package org.maplibre.android.geometry;

public class LatLng {
    /** Earth radius in metres used for distances (WGS84 semi-major axis). */
    static final double EARTH_RADIUS = 6378137.0;
    private final double latitude;
    private final double longitude;

    /**
     * Accepts any value, unlike the SDK, which throws on a NaN or out-of-range latitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Great-circle (haversine) distance in metres. */
    public double distanceTo(LatLng other) {
        double la1 = Math.toRadians(latitude), la2 = Math.toRadians(other.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(other.longitude - longitude);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override public String toString() { return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]"; }
}
