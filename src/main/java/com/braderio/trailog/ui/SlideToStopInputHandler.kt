/*
 * Turns horizontal drags into a slide-to-stop control. Each drag step moves the shared drag
 * animatable by the pointer delta, clamped between zero and travel. Releasing at full travel marks
 * finished, gives haptic feedback and calls onFinish, while releasing short or cancelling animates
 * the handle back to zero. onDragging reports when a drag begins and ends.
 */
package com.braderio.trailog.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SlideToStopInputHandler(
    val onDragging: (Boolean) -> Unit,
    val travel: Float,
    val drag: Animatable<Float, AnimationVector1D>,
    val scope: CoroutineScope,
    val view: View,
    val onFinish: () -> Unit,
    val finished: MutableState<Boolean>
    ) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = { onDragging(true) },
            onDragEnd = {
                onDragging(false)
                // Releasing at the end of the track stops; anywhere else springs back.
                if (drag.value >= travel) {
                    // Set before onFinish so that any later drag steps are ignored and the handle
                    // stays put.
                    finished.value = true
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    onFinish()
                } else {
                    scope.launch { drag.animateTo(0f) }
                }
            },
            onDragCancel = {
                onDragging(false)
                scope.launch { drag.animateTo(0f) }
            },
            onHorizontalDrag = { change, amount ->
                if (!finished.value) {
                    change.consume()
                    // With travel 300 and value 290, a delta of 25 clamps to 300, so releasing
                    // then counts as finished.
                    scope.launch { drag.snapTo((drag.value + amount).coerceIn(0f, travel)) }
                }
            },
        )
    }

}
