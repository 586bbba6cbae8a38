package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Draws a 2dp vertical line at x = 7dp, from [state]'s offset (or the top) to
 * [state]'s offset (or the bottom).
 */
class RouteTimelineLambda10(
    val fromStart: Boolean,
    val fromEnd: Boolean,
    val color: Color,
    val state: MutableFloatState,
) : (DrawScope) -> Unit {
    override operator fun invoke(scope: DrawScope) {
        val origin = with(scope) { 7.dp.toPx() }
        // Setting fromStart starts the line at the tracked offset instead of the top.
        val top = if (fromStart) state.floatValue else 0f
        val bottom = if (fromEnd) state.floatValue else scope.size.height
        // Nothing is drawn when both ends meet or cross, such as when both flags are set, or the
        // offset lies past the bottom.
        if (bottom > top) scope.drawLine(
            color = color,
            start = Offset(origin, top),
            end = Offset(origin, bottom),
            strokeWidth = with(scope) { 2.dp.toPx() },
        )
    }
}
