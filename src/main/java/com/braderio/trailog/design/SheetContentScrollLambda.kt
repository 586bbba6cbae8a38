package com.braderio.trailog.design

import androidx.compose.animation.core.DecayAnimationSpecImpl
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl

import kotlinx.coroutines.CoroutineScope

class SheetContentScrollLambda(
    private val pointerInput: SuspendingPointerInputModifierNodeImpl,
    private val pullThreshold: Float,
    private val onPullDown: () -> Unit,
    private val state: ScrollState,
    private val decay: DecayAnimationSpecImpl<Float>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each gesture is handled in turn. The fling is launched on the passed scope rather than
     * inside the gesture, so a new touch can start while content is still moving.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.pointerInput.awaitEachGesture(
            PullDownDragLambda(
                pullThreshold = this.pullThreshold,
                onPullDown = this.onPullDown,
                scope = scope,
                state = this.state,
                decay = this.decay
            )
        )
    }
}
