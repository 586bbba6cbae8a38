package com.braderio.trailog.util

/** How coordinates are written: decimal degrees, degrees and minutes, or degrees, minutes and seconds. */
enum class CoordinateFormat(val raw: String) {
    DECIMAL("decimal"), DM("dm"), DMS("dms");

    /** The format's name in the settings picker, written as the format itself. */
    val label: String
        get() = when (this) {
            // Fixed strings that show each written shape; they read the same in every locale.
            DECIMAL -> "DD.DDDD°"
            DM -> "DD° MM.MM′"
            DMS -> "DD° MM′ SS″"
        }
}
