// Stand-in for MapLibre's Android SDK (no native renderer here): Web-Mercator conversions between LatLng
// and view pixels around the camera (tilt is ignored). The world is 512 * 2^zoom logical pixels wide.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public class Projection {
    private static final double EARTH_RADIUS = 6378137.0, MAX_LAT = 85.05112878, TILE = 512;
    private final MapLibreMap map;

    Projection(MapLibreMap map) { this.map = map; }

    public PointF toScreenLocation(LatLng location) {
        return toScreen(map.getCameraPosition(), map.getWidth(), map.getHeight(), map.density(), location);
    }

    public LatLng fromScreenLocation(PointF point) {
        return fromScreen(map.getCameraPosition(), map.getWidth(), map.getHeight(), map.density(), point);
    }

    /** Ground metres covered by one view pixel at [latitude] and the current zoom. */
    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS / worldSize(map.getCameraPosition().zoom, map.density());
    }

    // ---- shared math (also used by the snapshotter stand-in) ----

    static double worldSize(double zoom, float density) { return TILE * Math.pow(2, zoom) * density; }

    /** Normalised Web-Mercator x, y in [0, 1], y growing southwards. */
    static double[] world(LatLng p) {
        double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, p.getLatitude())));
        return new double[] {(p.getLongitude() + 180) / 360, (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2};
    }

    static LatLng unworld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public static PointF toScreen(CameraPosition camera, float width, float height, float density, LatLng location) {
        double size = worldSize(camera.zoom, density);
        double[] c = world(camera.target), p = world(location);
        double dx = (p[0] - c[0]) * size, dy = (p[1] - c[1]) * size;
        // The map turns by -bearing so the bearing direction points up.
        double a = Math.toRadians(-camera.bearing), cos = Math.cos(a), sin = Math.sin(a);
        return new PointF((float) (width / 2 + dx * cos - dy * sin), (float) (height / 2 + dx * sin + dy * cos));
    }

    public static LatLng fromScreen(CameraPosition camera, float width, float height, float density, PointF point) {
        double size = worldSize(camera.zoom, density);
        double sx = point.x - width / 2, sy = point.y - height / 2;
        double a = Math.toRadians(camera.bearing), cos = Math.cos(a), sin = Math.sin(a);
        double[] c = world(camera.target);
        return unworld(c[0] + (sx * cos - sy * sin) / size, c[1] + (sx * sin + sy * cos) / size);
    }

    /** North-up, untilted camera showing [bounds] inside the view less [padding] (left, top, right, bottom). */
    public static CameraPosition fit(LatLngBounds bounds, int[] padding, float width, float height, float density) {
        double[] ne = world(bounds.getNorthEast()), sw = world(bounds.getSouthWest());
        double spanX = Math.abs(ne[0] - sw[0]) * TILE * density, spanY = Math.abs(ne[1] - sw[1]) * TILE * density;
        double w = width - padding[0] - padding[2], h = height - padding[1] - padding[3];
        double zoom = Math.log(Math.min(w / spanX, h / spanY)) / Math.log(2);
        zoom = zoom >= 0 ? Math.min(zoom, MapLibreMap.MAX_ZOOM) : 0;
        double size = worldSize(zoom, density);
        // The bounds' centre sits at the centre of the padded area, not of the view.
        double cx = (ne[0] + sw[0]) / 2 - (padding[0] - padding[2]) / 2.0 / size;
        double cy = (ne[1] + sw[1]) / 2 - (padding[1] - padding[3]) / 2.0 / size;
        return new CameraPosition(unworld(cx, cy), zoom, 0, 0);
    }
}
