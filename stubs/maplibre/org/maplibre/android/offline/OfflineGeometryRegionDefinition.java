// Stand-in for MapLibre's Android SDK (no native renderer here): tiles touching a geometry over a zoom
// range (its bounding box is what the stand-in counts).
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

public class OfflineGeometryRegionDefinition implements OfflineRegionDefinition {
    private final String styleURL;
    private final Geometry geometry;
    private final double minZoom, maxZoom;
    private final float pixelRatio;

    public OfflineGeometryRegionDefinition(String styleURL, Geometry geometry, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.geometry = geometry;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public Geometry getGeometry() { return geometry; }

    @Override public LatLngBounds getBounds() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Point p : GeoJsonSource.points(geometry)) b.include(new LatLng(p.latitude(), p.longitude()));
        return b.build();
    }

    @Override public double getMinZoom() { return minZoom; }
    @Override public double getMaxZoom() { return maxZoom; }
    @Override public float getPixelRatio() { return pixelRatio; }
    @Override public String getStyleURL() { return styleURL; }
    @Override public String getType() { return "geometry"; }
}
