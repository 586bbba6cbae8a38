/*
 * Measure policy that lets its first child take any width, then shrinks it to the bounded width,
 * never below minScale, and centers it via PlaceScaledBlock.
 */
package com.braderio.trailog.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

class ScaleToFitMeasurePolicy(private val minScale: Float) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeable = measurables.first().measure(constraints.copy(minWidth = 0, maxWidth = Constraints.Infinity))
        val w = if (constraints.hasBoundedWidth) minOf(placeable.width, constraints.maxWidth) else placeable.width
        // Example: child 300 wide, max 200, minScale 0.7 gives 0.67, raised to 0.7. A zero-width
        // child keeps scale 1.
        val scale = if (placeable.width > w && placeable.width > 0) maxOf(minScale, w.toFloat() / placeable.width) else 1f
        return layout(w, placeable.height, placementBlock = PlaceScaledBlock(placeable, w, scale))
    }
}
