/*
 * Computes a pin's pixel offset from its Dp height, converting that height with whatever density
 * is supplied when the lambda runs.
 */
package com.braderio.trailog.photos

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

// Centers the pin horizontally on x and puts its bottom edge on y
internal class PhotoPinOffsetLambda(
    private val x: Float,
    private val height: Dp,
    private val y: Float
) : Function1<androidx.compose.ui.unit.Density, androidx.compose.ui.unit.IntOffset> {
    override fun invoke(density: androidx.compose.ui.unit.Density): androidx.compose.ui.unit.IntOffset {
        // With height 40.dp at density 2, toPx gives 80 and half is 40, so x=100, y=300 yields
        // IntOffset(60, 220).
        val halfHeightPx = with(density) { this@PhotoPinOffsetLambda.height.toPx() } / 2F
        return IntOffset(
            x = (this.x - halfHeightPx).roundToInt(),
            y = (this.y - with(density) { this@PhotoPinOffsetLambda.height.toPx() }).roundToInt()
        )
    }
}
