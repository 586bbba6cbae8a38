// Stand-in for MapLibre's Android SDK (no native renderer here): a circle layer over one source.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public CircleLayer withProperties(PropertyValue<?>... properties) { setProperties(properties); return this; }

    public CircleLayer withFilter(Expression filter) { setFilter(filter); return this; }
}
