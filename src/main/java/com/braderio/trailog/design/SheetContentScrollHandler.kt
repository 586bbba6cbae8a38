package com.braderio.trailog.design

import androidx.collection.internal.LruHashMap
import androidx.compose.animation.core.DecayAnimationSpecImpl
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.pager.DragDirectionDetectorLambda
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import androidx.compose.ui.node.requireLayoutNode

import com.braderio.trailog.data.TrackImporterUrisLambda

import okhttp3.internal.http.StatusLine

import kotlinx.coroutines.coroutineScope

/**
 * classId selects the behaviour. onPullDown and state are typed Any and cast separately in each
 * branch, so a value of the wrong type throws ClassCastException when input starts, not at
 * construction.
 */
class SheetContentScrollHandler(
    private val classId: Int,
    private val onPullDown: Any,
    private val state: Any
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                val decaySpec = DecayAnimationSpecImpl<Float>(LruHashMap(this))
                // Converts 48 dp to pixels. At density 2.0 this gives 96 px, and at 3.0 it gives
                // 144 px.
                val pullThresholdPx = (this as SuspendingPointerInputModifierNodeImpl).density * 48f
                // coroutineScope makes the launched flings children of this call, and cancelling
                // pointer input cancels them too.
                coroutineScope {
                    SheetContentScrollLambda(
                        pointerInput = this@invoke as SuspendingPointerInputModifierNodeImpl,
                        pullThreshold = pullThresholdPx,
                        onPullDown = this@SheetContentScrollHandler.onPullDown as () -> Unit,
                        state = this@SheetContentScrollHandler.state as ScrollState,
                        decay = decaySpec
                    ).invoke(this)
                }
            }

            1 -> {
                coroutineScope {
                    TrackImporterUrisLambda(
                        this@invoke,
                        this@SheetContentScrollHandler.onPullDown as TextDragObserver,
                        this@SheetContentScrollHandler.state as TextFieldSelectionManager
                    ).invoke(this)
                }
            }

            else -> {
                // requireLayoutNode needs the modifier node to be attached. The view configuration
                // is read once per invocation, not once per gesture.
                val viewConfig =
                    (this as SuspendingPointerInputModifierNodeImpl).requireLayoutNode().viewConfiguration
                val directionDetector = StatusLine(viewConfig)
                awaitEachGesture(
                    DragDirectionDetectorLambda(
                        this@SheetContentScrollHandler.onPullDown as LruHashMap<PointerId, PointerInputChange>,
                        directionDetector,
                        this@SheetContentScrollHandler.state as TextDragObserver
                    )
                )
            }
        }
    }

}
