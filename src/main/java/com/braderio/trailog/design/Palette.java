package com.braderio.trailog.design;

import androidx.compose.ui.graphics.Brush;

/** Raw ARGB colors of the app; UI code reads them through the roles in [Tok]. */
public abstract class Palette {

    /**
     * Each constant is an opaque ARGB color value stored as a long; read them by role through Tok,
     * not directly.
     */
    public static final long neutral950 = Brush.Color(0xFF0A0A0BL);

    public static final long neutral900 = Brush.Color(0xFF161618L);

    public static final long neutral800 = Brush.Color(0xFF232326L);

    public static final long neutral600 = Brush.Color(0xFF48484DL);

    public static final long neutral400 = Brush.Color(0xFF8E8E93L);

    public static final long neutral050 = Brush.Color(0xFFF5F5F6L);

    /**
     * Several Tok roles alias this one value, so changing it recolors accent, saved tracks, chart
     * lines and more at once.
     */
    public static final long orange500 = Brush.Color(0xFFFF9500L);

    public static final long red500 = Brush.Color(0xFFFF3B30L);

    public static final long green500 = Brush.Color(0xFF34C759L);

    public static final long yellow500 = Brush.Color(0xFFFFCC00L);

    public static final long blue500 = Brush.Color(0xFF0A84FFL);

    public static final long purple500 = Brush.Color(0xFFBF5AF2L);
}
