package com.braderio.trailog.map;

import androidx.compose.ui.graphics.Brush;

import com.braderio.trailog.model.TrackLine;

// One polyline to draw: a track line, its colour and style, and a key.
public final class TrackOverlay {
    public final long color;
    public final String key;
    public final TrackLine line;
    public final LineStyle style;

    public TrackOverlay(String key, TrackLine line, long color, LineStyle style) {
        this.key = key;
        this.line = line;
        this.color = color;
        this.style = style;
    }

    // Changes whenever the point count, colour or style changes.
    public final String getSignature() {
        // Coordinates moving without changing the count leave the signature unchanged, so a caller
        // using it to detect changes will miss such edits.
        return this.line.coords.size() + "|" + Brush.toArgb_8_81llA(this.color) + "|" + this.style;
    }
}
