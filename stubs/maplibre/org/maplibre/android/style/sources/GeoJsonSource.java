// Stand-in for MapLibre's Android SDK (no native renderer here): a source that keeps the features it is given.
package org.maplibre.android.style.sources;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.CoordinateContainer;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) { super(id); }

    public GeoJsonSource(String id, FeatureCollection features) { super(id); setGeoJson(features); }

    public void setGeoJson(FeatureCollection collection) {
        List<Feature> list = collection == null ? null : collection.features();
        features = list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public void setGeoJson(Feature feature) { features = Collections.singletonList(feature); }

    public void setGeoJson(Geometry geometry) { setGeoJson(Feature.fromGeometry(geometry)); }

    /** The features held, those passing [filter] when one is given. */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> out = new ArrayList<>();
        // Every held feature is tested. MapLibre searches only loaded tiles, so it can miss
        // features that are off screen.
        for (Feature f : features) if (filter == null || Boolean.TRUE.equals(filter.evaluate(f))) out.add(f);
        return out;
    }

    /** Stand-in helper: every position in [geometry] (points, lines, polygons and their multi forms). */
    public static List<Point> points(Geometry geometry) {
        List<Point> out = new ArrayList<>();
        collect(geometry, out);
        return out;
    }

    private static void collect(Object item, List<Point> out) {
        if (item instanceof Point) out.add((Point) item);
        else if (item instanceof CoordinateContainer) collect(((CoordinateContainer<?>) item).coordinates(), out);
        else if (item instanceof List) for (Object o : (List<?>) item) collect(o, out);
    }
}
