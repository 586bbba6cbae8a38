package com.braderio.trailog.design

import android.graphics.Paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb

/**
 * Shared lambda body: draws centered text into a DrawScope (the glyph of [IosIcon]).
 */
class ThemeFunction1(
    /** The `Paint` the text is drawn with. */
    val paint: Paint,
    // Text color.
    val color: Color,
    /** The text to draw. */
    val text: String,
) : (DrawScope) -> Unit {

    /**
     * Sets size and colour on the passed Paint on every call, so any other user of the same Paint
     * sees them changed. In a 24×24 area the text size is 24 and the baseline sits at y = 12 + 12
     * = 24.
     */
    override fun invoke(drawScope: DrawScope) {
        // Text size follows the smaller side of the draw area, so the glyphs fit both
        // width and height.
        paint.textSize = drawScope.size.minDimension
        paint.color = color.toArgb()
        // The native canvas is used because the text is drawn with an android.graphics.Paint.
        val nativeCanvas = drawScope.drawContext.canvas.nativeCanvas
        // Halving the width and the height gives the center.
        val centerX = drawScope.size.width / 2.0f
        val centerY = drawScope.size.height / 2.0f
        // Baseline shifted down by half the text size so the glyphs sit roughly centered.
        nativeCanvas.drawText(
                text, centerX, centerY + paint.textSize / 2.0f, paint)
    }
}
