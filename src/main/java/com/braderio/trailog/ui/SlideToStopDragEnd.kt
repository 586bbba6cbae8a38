/*
 * Drag-end handler for the slide-to-stop control: it clears the dragging flag, then either
 * completes the slide or launches FinishCardStep on the handle.
 */
package com.braderio.trailog.ui

import android.os.Build
import android.view.View

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// On release the slide counts as finished once the handle reached 92% of the travel
class SlideToStopDragEnd(private val onDragChange: (Boolean) -> Unit, private val travel: Float, private val drag: Animatable<Float, *>, private val scope: CoroutineScope, private val view: View, private val onFinish: () -> Unit, private val finished: MutableState<Boolean>) : () -> Unit {
    /**
     * With travel 200 the handle must reach 184 or more; zero travel never finishes. On success
     * finished is set before onFinish runs, and the haptic constant depends on SDK level.
     */
    override fun invoke() { onDragChange(false); val t = travel; if (t > 0f && drag.value >= t * 0.92f) { finished.value = true; scope.launch(block = RecordPanelStep(drag, t, null, 1)); view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 16 else 0); onFinish() } else scope.launch(block = FinishCardStep(drag, null, 3)) }
}
