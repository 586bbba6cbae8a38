package com.braderio.trailog.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import kotlin.math.min

// CARTOGRAPHIE DE LA CARTE (Anti-Overlap)
internal class FeatureTourMeasure(
    private val cardW: Dp,
    private val rect: Rect?,
    private val h: Float,
    private val topLimit: Float,
    private val gap: Float,
    private val pad: Float,
    private val w: Float,
): Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // Width is fixed to cardW and the height is left free; the placement below depends on the
        // measured height.
        val placeable =
            measurable.measure(Constraints.fixedWidth(with(scope) { cardW.roundToPx() }))
        val cardH = placeable.height.toFloat()

        // On calcule la position Y brute
        val y = if (rect == null) {
            (h * 0.45f) - (cardH / 2f)
        } else {
            val anchorMid = rect.center.y
            // A target below mid-screen puts the card above it, clamped to topLimit; otherwise the
            // card goes below it, clamped so its bottom stays pad above the screen bottom.
            if (anchorMid > h / 2f) {
                // Le composant est en bas, on met la carte en haut
                (rect.top - gap - cardH).coerceAtLeast(topLimit)
            } else {
                // Le composant est en haut, on met la carte en bas
                min(h - cardH - pad, rect.bottom + gap)
            }
        }

        // The layout fills the whole constraints, so y is an absolute screen offset, and x centres
        // the card horizontally.
        return scope.layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.place(
                x = ((w - placeable.width) / 2f).toInt(),
                y = y.toInt()
            )
        }
    }

}
