/*
 * Both behaviours share one scale state and one offset state. classId 0 is a graphics-layer block
 * that applies the scale to both axes and the offset as translation. Any other id is the
 * double-tap handler, which changes that same state for the layer block to read.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

class PhotoViewsLambda32(
    private val scale: ParcelableSnapshotMutableFloatState,
    private val offset: MutableState<Offset>,
    private val classId: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (classId) {
            0 -> {
                // The cast throws if the argument is not a ReusableGraphicsLayerScope.
                val layer = it as ReusableGraphicsLayerScope
                layer.scaleX = scale.floatValue
                layer.scaleY = scale.floatValue
                layer.translationX = offset.value.x
                layer.translationY = offset.value.y
            }
            else -> {
                // Double tap toggles between fit and zoomed in
                if (scale.floatValue > 1f) {
                    // Example: any scale above 1, such as 2.5, returns to 1 with the pan cleared.
                    // A scale of exactly 1, or below 1, jumps to 2.5 and leaves the offset
                    // unchanged.
                    scale.floatValue = 1f
                    offset.value = Offset(0L)
                } else {
                    scale.floatValue = 2.5f
                }
            }
        }
    }
}
