/*
 * Packs four unrelated single-argument callbacks into one Function1 class. It picks the behavior
 * by classId and reads its inputs from three untyped captured slots. Each branch casts the slots
 * to the types its caller must have stored, so pairing a classId with mismatched captures throws
 * ClassCastException on the first invoke. The branches submit a text field's content, handle a
 * vertical drag that can build up a pull distance, measure the height left below a node, and
 * insert a waypoint at a given LatLng.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.L10n
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R
import kotlin.jvm.internal.Ref
import org.maplibre.android.geometry.LatLng

class MapScreenLambda39(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val classId: Int,
) : Function1<Any?, Unit> {
    /**
     * Reorders its arguments so the state lands in captured0, and fixes classId at 4, the
     * height-measuring branch that expects exactly these three types.
     */
    constructor(
        density: Density?,
        scope: BoxWithConstraintsScope?,
        state: MutableState<*>?,
    ) : this(state, density, scope, 4)

    /**
     * Moves the state to the first slot, because branches 0 and 4 both read captured0 as a
     * MutableState.
     */
    constructor(
        captured1: Any?,
        state: MutableState<*>?,
        captured2: Any?,
        classId: Int,
    ) : this(state, captured1, captured2, classId)

    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val state: MutableState<Any?> = captured0 as MutableState<Any?>
                val onSubmit: Function1<String, Unit> = captured1 as Function1<String, Unit>
                val defaultText: String = captured2 as String
                p1 as KeyboardActionScope
                // Submits the raw text, not the trimmed one: with default "Camp", input " Camp "
                // submits "" while " Ridge" submits " Ridge" with its leading space.
                val text = (state.value as TextFieldValue).annotatedString.text
                // A blank entry or the unchanged default submits an empty string
                onSubmit(if (text.isBlank() || text.trim() == defaultText) "" else text)
                return Unit
            }
            1 -> {
                val scrollState: ScrollState = captured0 as ScrollState
                val pull: Ref.FloatRef = captured1 as Ref.FloatRef
                val tracker: VelocityTracker = captured2 as VelocityTracker
                val change: PointerInputChange = p1 as PointerInputChange
                val dy = change.position.y - change.previousPosition.y
                // At the top, dragging down accumulates pull distance instead of scrolling
                if (scrollState.value == 0) {
                    if (dy > 0f || pull.element > 0f) {
                        val next = pull.element + dy
                        // Clamping at zero means an upward drag only unwinds the pull: with pull
                        // 10 and dy -15 the pull becomes 0, and the leftover 5 px is not scrolled.
                        pull.element = if (next < 0f) 0f else next
                    } else {
                        // Negated because a finger moving up (dy < 0) must scroll the content
                        // forward.
                        scrollState.dispatchRawDelta(-dy)
                    }
                } else {
                    scrollState.dispatchRawDelta(-dy)
                }
                // Samples every move, whether it pulled or scrolled, so a later velocity reading
                // covers the whole gesture.
                tracker.addPosition(change.uptimeMillis, change.position)
                // Consumed so enclosing gesture handlers do not act on the same movement.
                change.consume()
                return Unit
            }
            4 -> {
                val state: MutableState<Any?> = captured0 as MutableState<Any?>
                val density: Density = captured1 as Density
                val boxScope: BoxWithConstraintsScope = captured2 as BoxWithConstraintsScope
                val coordinates: LayoutCoordinates = p1 as LayoutCoordinates
                // Space left between this node's top edge and the bottom of the box
                val height = with(density) {
                    (boxScope.constraints.maxHeight - coordinates.localToRoot(Offset.Zero).y).toDp()
                }
                // At density 2, a maxHeight of 2000 px and a node top at y 1200 px give 800 px,
                // stored as 400.dp; a node below maxHeight yields a negative Dp.
                state.value = height
                return Unit
            }
            5 -> {
                val store: TrackStore = captured0 as TrackStore
                val recorder: TrackRecorder = captured1 as TrackRecorder
                val nav: AppNavigation = captured2 as AppNavigation
                val point: LatLng = p1 as LatLng
                val count = store.waypoints.value.size
                // Numbers the default name after the current count: with 3 stored waypoints the
                // format argument is 4.
                val name = L10n.str(R.string.waypoint_default_name, count + 1)
                val createdAt: Long = System.currentTimeMillis()
                val track = recorder.track.value
                // Links the waypoint to the recorder's current track, or leaves trackId null when
                // recorder.track holds no track.
                val trackId: Long? = track?.id
                // Keeps the id returned by insert on nav as editingNewWaypointId, not the Waypoint
                // built here.
                nav.editingNewWaypointId = store.insert(
                    Waypoint(name = name, latitude = point.latitude, longitude = point.longitude, elevation = null, time = createdAt, note = null, trackId = trackId),
                ).id
                return Unit
            }
        }
        // classId values without a branch, such as 2 and 3, do nothing.
        return Unit
    }
}
