/*
 * Seven fixed presets; only REFERENCE (0.5) and DIMMED (0.8) fall below full opacity.
 */
package com.braderio.trailog.map;

// Line visual presets: width and opacity.
public enum LineStyle {
    LIVE(4.0f, 1.0f),
    SAVED(4.0f, 1.0f),
    SAVED_HIGHLIGHTED(6.0f, 1.0f),
    REFERENCE(10.0f, 0.5f),
    REJOIN(2.5f, 1.0f),
    DIMMED(4.2f, 0.8f),
    LIT_DAY(7.2f, 1.0f);

    private final float opacity;
    private final float width;

    /**
     * Arguments come width first, so REFERENCE(10.0f, 0.5f) is 10 wide at half opacity.
     */
    LineStyle(float width, float opacity) {
        this.width = width;
        this.opacity = opacity;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getOpacity() {
        return this.opacity;
    }
}
