// Stand-in for MapLibre's Android SDK (no native renderer here): a style layer keeps its id, source,
// properties (by name) and filter.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() { return id; }

    public String getSourceId() { return sourceId; }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v);
    }

    /** Stand-in accessor: the property set under [name] (e.g. "circle-radius"), or null. */
    public PropertyValue<?> getProperty(String name) { return properties.get(name); }

    public Expression getFilter() { return filter; }

    public void setFilter(Expression filter) { this.filter = filter; }
}
