/*
 * Runs one touch gesture on sheet content. It waits for a press and for vertical movement past
 * touch slop, then follows the drag while feeding a velocity tracker and a shared float holder. On
 * lift-off it either calls the pull-down callback or launches a fling in the supplied scope.
 */
package com.braderio.trailog.design

import com.braderio.trailog.ui.MapScreenLambda39
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitVerticalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.verticalDrag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.util.VelocityTracker

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PullDownDragLambda(
    private val pullThreshold: Float,
    private val onPullDown: () -> Unit,
    private val scope: CoroutineScope,
    private val state: ScrollState,
    private val decay: DecayAnimationSpec<Float>
) {
    // An extension on the gesture scope, since that scope restricts suspension to its own calls.
    suspend operator fun AwaitPointerEventScope.invoke() {
        // Downs that are already consumed are accepted, so presses claimed by children can still
        // start a drag.
        val down = awaitFirstDown(requireUnconsumed = false)
        // The slop movement is consumed. If the pointer lifts or is cancelled before slop, the
        // wait yields null and the gesture ends with no fling.
        val change = awaitVerticalTouchSlopOrCancellation(down.id) { c, _ -> c.consume() }
            ?: return
        val velocityTracker = VelocityTracker()
        velocityTracker.addPosition(
            timeMillis = change.uptimeMillis,
            position = change.position
        )
        // The holder is handed to the drag callback, and its value after the drag is read as the
        // pull offset.
        val old = Ref.FloatRef()
        verticalDrag(
            pointerId = change.id,
            onDrag = MapScreenLambda39(
                state,
                old,
                velocityTracker,
                1
            )
        )
        // A pull past the threshold dismisses; otherwise the content keeps flinging
        val newOffset = old.element
        // The comparison is strict, so an offset exactly equal to the threshold flings instead of
        // dismissing.
        if (newOffset > pullThreshold) {
            onPullDown()
        } else {
            val velocityY = -velocityTracker.calculateVelocity().y
            scope.launch {
                // Decays from the lift-off velocity, stopping once the content hits an edge.
                var last = 0f
                state.scroll {
                    AnimationState(0f, velocityY).animateDecay(decay) {
                        val delta = value - last
                        last = value
                        // scrollBy returns what it consumed. A delta of 10 with 4 consumed leaves
                        // 6 unconsumed, above 0.5, so the decay stops.
                        if (abs(delta - scrollBy(delta)) > 0.5f) cancelAnimation()
                    }
                }
            }
        }

    }
}
