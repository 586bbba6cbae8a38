// Stand-in for MapLibre's Android SDK: an offline region over a geometry (here the polygons of a
// MultiPolygon or a Polygon) between two zoom levels. No style is loaded, so the style URL and pixel
// ratio are not kept.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.MultiPolygon;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;

public class OfflineGeometryRegionDefinition implements OfflineRegionDefinition {
    private final Geometry geometry;
    private final double minZoom, maxZoom;

    public OfflineGeometryRegionDefinition(String styleURL, Geometry geometry, double minZoom, double maxZoom, float pixelRatio) {
        this.geometry = geometry;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    @Override public LatLngBounds getBounds() { return bounds(points(polygons())); }

    /** The tiles the region needs: for each zoom, the tiles under each polygon's bounding box. */
    long tileCount() {
        long count = 0;
        for (List<List<Point>> polygon : polygons()) {
            LatLngBounds b = bounds(points(List.of(polygon)));
            for (int z = (int) Math.floor(minZoom); z <= (int) Math.ceil(maxZoom); z++) {
                int n = 1 << z;
                long w = tile(b.getLonWest(), n), e = tile(b.getLonEast(), n);
                long north = tileY(b.getLatNorth(), n), south = tileY(b.getLatSouth(), n);
                count += (e - w + 1) * (south - north + 1);
            }
        }
        return count;
    }

    private List<List<List<Point>>> polygons() {
        if (geometry instanceof MultiPolygon) return ((MultiPolygon) geometry).coordinates();
        if (geometry instanceof Polygon) return List.of(((Polygon) geometry).coordinates());
        return List.of();
    }

    private static List<LatLng> points(List<List<List<Point>>> polygons) {
        List<LatLng> out = new ArrayList<>();
        for (List<List<Point>> polygon : polygons)
            for (List<Point> ring : polygon)
                for (Point p : ring) out.add(new LatLng(p.latitude(), p.longitude()));
        return out;
    }

    private static LatLngBounds bounds(List<LatLng> points) {
        return new LatLngBounds.Builder().includes(points).build();
    }

    private static long tile(double lon, int n) {
        return Math.max(0, Math.min(n - 1, (long) Math.floor((lon + 180) / 360 * n)));
    }

    private static long tileY(double lat, int n) {
        double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return Math.max(0, Math.min(n - 1, (long) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n)));
    }
}
