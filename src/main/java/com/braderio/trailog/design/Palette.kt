package com.braderio.trailog.design

import androidx.compose.ui.graphics.Color

/** Raw ARGB colors of the app; UI code reads them through the roles in [Tok]. */
object Palette {

    /**
     * Each constant is an opaque ARGB color value stored as a long; read them by role through Tok,
     * not directly.
     */
    val neutral950 = Color(0xFF0A0A0B)

    /**
     * Neutrals run from 950, the darkest, to 050, the lightest; the 0xFF prefix keeps each one
     * fully opaque.
     */
    val neutral900 = Color(0xFF161618)

    val neutral800 = Color(0xFF232326)

    val neutral600 = Color(0xFF48484D)

    val neutral400 = Color(0xFF8E8E93)

    val neutral050 = Color(0xFFF5F5F6)

    /**
     * Several Tok roles alias this one value, so changing it recolors accent, saved tracks, chart
     * lines and more at once.
     */
    val orange500 = Color(0xFFFF9500)

    val red500 = Color(0xFFFF3B30)

    val green500 = Color(0xFF34C759)

    val yellow500 = Color(0xFFFFCC00)

    val blue500 = Color(0xFF0A84FF)

    val purple500 = Color(0xFFBF5AF2)
}
