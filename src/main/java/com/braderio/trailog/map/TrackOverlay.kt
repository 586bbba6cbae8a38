package com.braderio.trailog.map

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.braderio.trailog.model.TrackLine

// One polyline to draw: a track line, its colour and style, and a key.
class TrackOverlay(val key: String, val line: TrackLine, val color: Color, val style: LineStyle) {
    // Changes whenever the point count, colour or style changes.
    val signature: String
        // Coordinates moving without changing the count leave the signature unchanged, so a caller
        // using it to detect changes will miss such edits.
        get() = line.coords.size.toString() + "|" + color.toArgb() + "|" + style
}
