// Stand-in for MapLibre's Android SDK (no native renderer here): builds named layer properties.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public final class PropertyFactory {
    private PropertyFactory() {}

    /**
     * Plain PropertyValue objects come back here, where MapLibre returns paint or layout
     * subclasses according to the property.
     */
    public static PropertyValue<String> lineCap(String value) { return new PropertyValue<>("line-cap", value); }
    public static PropertyValue<String> lineJoin(String value) { return new PropertyValue<>("line-join", value); }
    /**
     * The colour stays an int in this stub; MapLibre turns it into an rgba string, so its getValue
     * gives a String instead.
     */
    public static PropertyValue<Integer> lineColor(int value) { return new PropertyValue<>("line-color", value); }
    public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }
    public static PropertyValue<Float> lineOpacity(Float value) { return new PropertyValue<>("line-opacity", value); }
    public static PropertyValue<Float> lineGapWidth(Float value) { return new PropertyValue<>("line-gap-width", value); }

    public static PropertyValue<Float> circleRadius(Float value) { return new PropertyValue<>("circle-radius", value); }
    public static PropertyValue<Expression> circleRadius(Expression value) { return new PropertyValue<>("circle-radius", value); }
    /**
     * Same as lineColor: the int is kept rather than becoming an rgba string.
     */
    public static PropertyValue<Integer> circleColor(int value) { return new PropertyValue<>("circle-color", value); }
    public static PropertyValue<Expression> circleColor(Expression value) { return new PropertyValue<>("circle-color", value); }
    public static PropertyValue<Float> circleOpacity(Float value) { return new PropertyValue<>("circle-opacity", value); }
    public static PropertyValue<String> circlePitchAlignment(String value) { return new PropertyValue<>("circle-pitch-alignment", value); }
    public static PropertyValue<Float> circleStrokeWidth(Float value) { return new PropertyValue<>("circle-stroke-width", value); }
    /**
     * The int is kept here too, unlike MapLibre's rgba string.
     */
    public static PropertyValue<Integer> circleStrokeColor(int value) { return new PropertyValue<>("circle-stroke-color", value); }
    public static PropertyValue<Expression> circleStrokeColor(Expression value) { return new PropertyValue<>("circle-stroke-color", value); }

    public static PropertyValue<String> iconImage(String value) { return new PropertyValue<>("icon-image", value); }
    public static PropertyValue<Expression> iconImage(Expression value) { return new PropertyValue<>("icon-image", value); }
    public static PropertyValue<String> iconAnchor(String value) { return new PropertyValue<>("icon-anchor", value); }
    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) { return new PropertyValue<>("icon-allow-overlap", value); }
    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) { return new PropertyValue<>("icon-ignore-placement", value); }
    public static PropertyValue<Float> iconSize(Float value) { return new PropertyValue<>("icon-size", value); }
    public static PropertyValue<Expression> iconSize(Expression value) { return new PropertyValue<>("icon-size", value); }
}
