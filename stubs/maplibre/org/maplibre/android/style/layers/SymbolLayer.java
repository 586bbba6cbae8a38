// Stand-in for MapLibre's Android SDK (no native renderer here): a symbol layer over one source.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public SymbolLayer withProperties(PropertyValue<?>... properties) { setProperties(properties); return this; }

    public SymbolLayer withFilter(Expression filter) { setFilter(filter); return this; }
}
