// Stand-in for MapLibre's Android SDK (no native renderer here): one named layer property and its value.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public boolean isExpression() { return value instanceof Expression; }

    public Expression getExpression() { return isExpression() ? (Expression) value : null; }

    public T getValue() { return value; }

    @Override public String toString() { return name + ": " + value; }
}
