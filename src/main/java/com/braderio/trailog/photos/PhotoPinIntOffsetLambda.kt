/*
 * Supplies a fixed pixel offset: the density passed in is ignored, and the stored x and y are
 * returned unchanged.
 */
package com.braderio.trailog.photos

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset


internal class PhotoPinIntOffsetLambda(private val x: Int, private val y: Int) :
    Function1<androidx.compose.ui.unit.Density, androidx.compose.ui.unit.IntOffset> {
    override fun invoke(density: androidx.compose.ui.unit.Density): androidx.compose.ui.unit.IntOffset {
        return IntOffset(x = this.x, y = this.y)
    }
}
