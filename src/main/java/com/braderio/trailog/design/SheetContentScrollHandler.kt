/*
 * Builds the pointer-input handler behind sheetContentScroll. For id 0 it converts the 48 dp pull
 * threshold to pixels, creates a spline decay from the input density and runs the per-gesture loop
 * inside a coroutine scope.
 */
package com.braderio.trailog.design

import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput

import kotlinx.coroutines.coroutineScope

/**
 * Scrolls a sheet's content by drag, flinging on release; at the top, a pull down past 48 dp calls
 * [onPullDown] instead (the sheet collapses).
 */
fun Modifier.sheetContentScroll(state: ScrollState, onPullDown: () -> Unit): Modifier =
    pointerInput(state, onPullDown, SheetContentScrollHandler(0, onPullDown, state))

class SheetContentScrollHandler(
    private val classId: Int,
    private val onPullDown: Any,
    private val state: Any
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only id 0 is handled, and any other id returns without reading input.
        when (classId) {
            0 -> {
                val decaySpec = splineBasedDecay<Float>(this)
                // For example, a density of 2.5 gives a threshold of 120 px.
                val pullThresholdPx = density * 48f
                // Flings launched by later gestures are children of this scope, so it does not
                // complete until they finish.
                coroutineScope {
                    SheetContentScrollLambda(
                        pointerInput = this@invoke,
                        pullThreshold = pullThresholdPx,
                        onPullDown = this@SheetContentScrollHandler.onPullDown as () -> Unit,
                        state = this@SheetContentScrollHandler.state as ScrollState,
                        decay = decaySpec
                    ).invoke(this)
                }
            }
        }
    }

}
