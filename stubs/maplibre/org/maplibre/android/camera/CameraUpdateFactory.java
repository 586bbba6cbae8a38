// Stand-in for MapLibre's Android SDK (no native renderer here): factories for camera changes.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) { return map -> position; }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom, -1, -1);
    }

    /** Fits the bounds inside the view less the padding (pixels), north up and untilted. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom});
    }

    public static CameraUpdate bearingTo(double bearing) {
        return map -> new CameraPosition.Builder().bearing(bearing).build();
    }

    public static CameraUpdate zoomIn() { return map -> new CameraPosition(null, map.getCameraPosition().zoom + 1, -1, -1); }

    public static CameraUpdate zoomOut() { return map -> new CameraPosition(null, Math.max(0, map.getCameraPosition().zoom - 1), -1, -1); }
}
