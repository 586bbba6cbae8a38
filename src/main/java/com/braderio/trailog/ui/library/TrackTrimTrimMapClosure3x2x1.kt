/*
 * Lets a drag move the start or end trim pin. Each gesture reads the current transform and pin
 * indices from the shared states, and claims the touch only when it lands within slop pixels of a
 * pin. It then consumes every change in the Initial pass and reports the edge and the nearest
 * track index through onMove until the pointer lifts.
 */
package com.braderio.trailog.ui.library

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.model.GeoPoint
import kotlin.math.hypot

class TrackTrimTrimMapClosure3x2x1(
    private val slop: Float,
    private val onMove: (TrimEdge, Int) -> Unit,
    private val transformNow: MutableState<ScreenTransform?>,
    private val lowerNow: MutableState<Int>,
    private val points: List<GeoPoint>,
    private val upperNow: MutableState<Int>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // With no transform no pin can be placed, so the touch is left to the map.
            val tf = transformNow.value ?: return@awaitEachGesture
            fun dist(i: Int): Float {
                val (sx, sy) = tf.toScreen(points[i].coordinate)
                return hypot(sx - down.position.x, sy - down.position.y)
            }
            val dLo = dist(lowerNow.value)
            val dHi = dist(upperNow.value)
            // Only a grab near a pin claims the gesture; everything else is a pan.
            if (dLo > slop && dHi > slop) return@awaitEachGesture
            // Near both pins, the first move decides; otherwise the nearer pin is grabbed.
            var edge = when {
                // With slop 20, distances 5 and 30 pick START, 30 and 5 pick END, and a tie goes
                // to START.
                dLo <= slop && dHi <= slop -> null
                dLo <= dHi -> TrimEdge.START
                else -> TrimEdge.END
            }
            down.consume()
            var event = awaitPointerEvent(pass = PointerEventPass.Initial)
            while (true) {
                // If the tracked pointer is missing from an event, the drag ends.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                val pos = change.position
                if (!change.pressed) {
                    change.consume()
                    break
                }
                change.consume() // keeps the map from panning while dragging
                transformNow.value?.let { t ->
                    val index = nearest(points, t, pos.x, pos.y).first
                    // An undecided edge becomes START when the first index is at or below the
                    // lower pin (lower 10: index 8 gives START, 12 gives END).
                    if (edge == null) edge = if (index <= lowerNow.value) TrimEdge.START else TrimEdge.END
                    onMove(edge, index)
                }
                event = awaitPointerEvent(pass = PointerEventPass.Initial)
            }
        }
    }
}
