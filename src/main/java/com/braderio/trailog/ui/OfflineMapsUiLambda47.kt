/*
 * Paints the offline-area picker overlay onto a DrawScope in this order: filled route boxes,
 * dashed outlines, then, outside route mode, a scrim and a framed border. Geographic boxes become
 * screen rectangles through rect(transform, box), so no box is drawn while transform is null. The
 * scrim and the frame depend only on the canvas size and the inset. Outline boxes are drawn
 * whether or not route mode is on.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.GeoBox
import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.map.ScreenTransform

/**
 * Draws the offline pick overlay: route boxes and dashed outlines when a transform is known,
 * and, outside route mode, a scrim around the inset frame with a rounded border.
 */
class OfflineMapsUiLambda47(
    private val transform: ScreenTransform?,
    private val isRoute: Boolean,
    private val shape: OfflineShape?,
    private val outlineBoxes: ArrayList<GeoBox>,
    private val inset: Float,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            if (transform != null) {
                if (isRoute) {
                    if (shape != null) {
                        // Each shape box gets an accent fill at 18% alpha, and only when route
                        // mode is on and a shape is present.
                        for (box in shape.boxes) {
                            val (topLeft, rectSize) = rect(transform, box)
                            drawRect(Tok.accent.copy(alpha = 0.18f), topLeft, rectSize)
                        }
                    }
                }
                // Outlines are drawn after the fills so the dashed 2dp stroke sits on top of them;
                // each dash and each gap is 8 px.
                for (box in outlineBoxes) {
                    val (topLeft, rectSize) = rect(transform, box)
                    drawRect(
                        Tok.accent,
                        topLeft,
                        rectSize,
                        style = Stroke(
                            width = 2.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(8.0f, 8.0f), 0.0f),
                        ),
                    )
                }
            }
            // The scrim and frame are drawn last, above any outlines.
            if (!isRoute) {
                val scrim = Tok.background.copy(alpha = 0.55f)
                // Scrim bands: top, bottom, left, right of the inset frame.
                drawRect(scrim, Offset(0.0f, 0.0f), Size(size.width, inset))
                drawRect(scrim, Offset(0.0f, size.height - inset), Size(size.width, inset))
                // Side bands start at y = inset and are height − 2·inset tall, so they don't
                // overlap the top and bottom bands. For example, height 1000 and inset 40 give
                // side bands from y = 40 with height 920.
                drawRect(scrim, Offset(0.0f, inset), Size(inset, size.height - 2.0f * inset))
                drawRect(scrim, Offset(size.width - inset, inset), Size(inset, size.height - 2.0f * inset))
                val radius = 16.dp.toPx()
                // The border traces exactly the clear window left by the four bands, with a 16dp
                // corner radius and a 2dp stroke.
                drawRoundRect(
                    Tok.textPrimary,
                    Offset(inset, inset),
                    Size(size.width - 2.0f * inset, size.height - 2.0f * inset),
                    CornerRadius(radius, radius),
                    style = Stroke(width = 2.dp.toPx()),
                )
            }
        }
    }
}
