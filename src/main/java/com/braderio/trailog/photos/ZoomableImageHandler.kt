/*
 * Routes pointer input for a zoomable image to one of two handlers chosen by classId; both
 * handlers share the same scale and offset state objects, so a change made by one is seen by the
 * other.
 */
package com.braderio.trailog.photos

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ZoomableImageHandler(
    private val scale: MutableFloatState,
    private val offset: MutableState<Any?>,
    private val classId: Int
) : PointerInputEventHandler {
    // classId 0 handles double taps, any other value handles the zoom gestures
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            // detectTapGestures loops over gestures itself, so this branch keeps listening until
            // the pointer input block is cancelled.
            0 -> detectTapGestures(onDoubleTap = zoomTapHandler(scale, offset, 1))
            else -> awaitEachGesture(zoomGestureHandler(scale, offset, 0))
        }
    }
}
