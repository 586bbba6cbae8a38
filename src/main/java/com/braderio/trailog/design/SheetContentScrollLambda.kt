/*
 * Loops over gestures on sheet content. Each gesture block runs a new drag-or-pull handler with
 * the shared threshold, callback, scroll state and decay.
 */
package com.braderio.trailog.design

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope

class SheetContentScrollLambda(
    private val pointerInput: PointerInputScope,
    private val pullThreshold: Float,
    private val onPullDown: () -> Unit,
    private val state: ScrollState,
    private val decay: DecayAnimationSpec<Float>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The given scope outlives each gesture block, so a fling launched into it keeps running after
     * the finger lifts and the next gesture starts.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.pointerInput.awaitEachGesture {
            with(PullDownDragLambda(
                pullThreshold = this@SheetContentScrollLambda.pullThreshold,
                onPullDown = this@SheetContentScrollLambda.onPullDown,
                scope = scope,
                state = this@SheetContentScrollLambda.state,
                decay = this@SheetContentScrollLambda.decay
            )) { invoke() }
        }
    }
}
