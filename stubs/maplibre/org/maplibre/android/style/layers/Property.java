// Stand-in for MapLibre's Android SDK (no native renderer here): property value constants.
package org.maplibre.android.style.layers;

public final class Property {
    private Property() {}

    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String CIRCLE_PITCH_ALIGNMENT_MAP = "map";
    public static final String ICON_ANCHOR_BOTTOM = "bottom";
}
