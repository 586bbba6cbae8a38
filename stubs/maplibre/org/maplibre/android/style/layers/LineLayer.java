// Stand-in for MapLibre's Android SDK (no native renderer here): a line layer over one source.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public LineLayer withProperties(PropertyValue<?>... properties) { setProperties(properties); return this; }

    public LineLayer withFilter(Expression filter) { setFilter(filter); return this; }
}
