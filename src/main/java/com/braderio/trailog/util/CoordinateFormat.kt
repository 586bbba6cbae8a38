package com.braderio.trailog.util

/** How coordinates are written: decimal degrees, degrees and minutes, or degrees, minutes and seconds. */
enum class CoordinateFormat(val raw: String) {
    DECIMAL("decimal"), DM("dm"), DMS("dms");
}
