package com.braderio.trailog.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$4$1`
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.SheetWindowLambda0
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.NearbyPhotoStripItems3
import com.braderio.trailog.photos.PhotoImagesLoad31
import com.braderio.trailog.photos.PhotoStripItems2
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.tracksListLambda
import com.itrailog.app.R
import kotlin.create
import kotlin.jvm.internal.Ref
import kotlin.text.MatcherMatchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng

/**
 * One Function1 whose behaviour is chosen by classId. captured0..captured2 hold a different set of
 * values for each branch, and each branch casts them back to its own types, so the captures must
 * be passed in the order that branch expects.
 */
class MapScreenLambda39(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * Builds branch 4 and reorders the arguments so the state lands in captured0, where that
     * branch reads it.
     */
    constructor(
        density: Density?,
        scope: BoxWithConstraintsScopeImpl?,
        state: MutableState<*>?,
    ) : this(state, density, scope, 4)

    /**
     * Also moves the state into captured0, whatever order the caller passes the arguments in.
     */
    constructor(
        captured1: Any?,
        state: MutableState<*>?,
        captured2: Any?,
        classId: Int,
    ) : this(state, captured1, captured2, classId)

    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val state: MutableState<Any?> = captured0 as MutableState<Any?>
                val onSubmit: Function1<String, Unit> = captured1 as Function1<String, Unit>
                val defaultText: String = captured2 as String
                p1 as KeyboardActionScope
                // Works on the plain text, so annotations in the field are ignored. With a default
                // of "Trail", an entry of "  Trail " trims to the default and submits "".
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
                    // Once some pull has built up, upward drags shrink it before any scrolling
                    // happens. The value is clamped at 0: with pull 10 and dy -15 the pull becomes
                    // 0, and the other 5 px are dropped that frame rather than scrolled.
                    if (dy > 0f || pull.element > 0f) {
                        val next = pull.element + dy
                        pull.element = if (next < 0f) 0f else next
                    } else {
                        // The delta is negated because a finger moving up (negative dy) has to
                        // scroll the content forward.
                        scrollState.dispatchRawDelta(-dy)
                    }
                } else {
                    scrollState.dispatchRawDelta(-dy)
                }
                // Every change is fed to the tracker, including pull-only drags, so a velocity is
                // available when the gesture ends.
                tracker.addPosition(change.uptimeMillis, change.position)
                // Consumed so that other pointer handlers don't act on the same movement.
                change.consume()
                return Unit
            }
            2 -> {
                val itemState: MutableState<Any?> = captured0 as MutableState<Any?>
                val result: MatcherMatchResult = captured1 as MatcherMatchResult
                val expanded: State<Any?> = captured2 as State<Any?>
                val content: LazyListIntervalContent = p1 as LazyListIntervalContent
                // First 30 entries of the primary list
                val list: List<Any?> = (result.matcher as List<Any?>).take(30)
                // Each interval adds a fixed count of items, so the item count matches the size of
                // the list after take(30).
                val intervals = content.intervals
                intervals.addInterval(
                    list.size,
                    LazyListInterval(
                        `AndroidPopup_androidKt$Popup$4$1`(6, SheetWindowLambda0(7), list),
                        PhotoStripItems2(list, 1),
                        composableLambdaInstance(-1091073711, true, NearbyPhotoStripItems3(list, result, itemState, 0)),
                    ),
                )
                val input: List<Any?> = result.input as List<Any?>
                // The second list appears only when it has entries. While collapsed, a single item
                // stands in for it and reads the expanded state.
                if (!input.isEmpty()) {
                    if (expanded.value as Boolean) {
                        // Capped at 30 entries, the same as the first list.
                        val moreList: List<Any?> = input.take(30)
                        intervals.addInterval(
                            moreList.size,
                            LazyListInterval(
                                `AndroidPopup_androidKt$Popup$4$1`(7, SheetWindowLambda0(8), moreList),
                                PhotoStripItems2(moreList, 2),
                                composableLambdaInstance(-1091073711, true, NearbyPhotoStripItems3(moreList, result, itemState, 1)),
                            ),
                        )
                    } else {
                        content.item(
                            content = composableLambdaInstance(1138126100, true, MapScreenLambda46(1, result, expanded)),
                        )
                    }
                }
                return Unit
            }
            3 -> {
                val tripPendingShots: MutableState<Int> = captured0 as MutableState<Int>
                val scope: CoroutineScope = captured1 as CoroutineScope
                val context: Context = captured2 as Context
                val uris: List<Uri> = p1 as List<Uri>
                // At most 3 pending shots in total
                val room: Int = 3 - pendingShots.size
                val accepted: List<Uri> = uris.take(if (room >= 0) room else 0)
                accepted.forEach { uri ->
                    tripPendingShots.value = tripPendingShots.value + 1
                    scope.launch(block = PhotoImagesLoad31(context, uri, tripPendingShots, null))
                }
                return Unit
            }
            4 -> {
                val state: MutableState<Any?> = captured0 as MutableState<Any?>
                val density: Density = captured1 as Density
                val boxScope: BoxWithConstraintsScopeImpl = captured2 as BoxWithConstraintsScopeImpl
                val coordinates: LayoutCoordinates = p1 as LayoutCoordinates
                // Space left between this node's top edge and the bottom of the box
                val height = with(density) {
                    (boxScope.constraints.maxHeight - coordinates.localToRoot(Offset.Zero).y).toDp()
                }
                state.value = height
                return Unit
            }
            5 -> {
                val store: TrackStore = captured0 as TrackStore
                val recorder: TrackRecorder = captured1 as TrackRecorder
                val settings: Settings = captured2 as Settings
                val point: LatLng = p1 as LatLng
                val latitude = point.latitude
                val longitude = point.longitude
                val count = (store.waypoints.value as List<*>).size
                // The number in the default name is one more than the current waypoint count, so
                // the first waypoint gets 1.
                val name = L10n.str(R.string.waypoint_default_name, count + 1)
                val createdAt: Long = System.currentTimeMillis()
                val track = recorder.track.value as Track?
                val trackId: Long? = track?.id
                // The id of the row just inserted is kept so the editing UI can target the new
                // waypoint.
                settings.editingNewWaypointId = store.insert(
                    Waypoint(name, latitude, longitude, null, createdAt, null, trackId = trackId),
                ).id
                return Unit
            }
            6 -> {
                val settings: Settings = captured0 as Settings
                val store: TrackStore = captured1 as TrackStore
                val pair: Pair<*, *> = captured2 as Pair<*, *>
                val photo: TrackPhoto = p1 as TrackPhoto
                // pair.first must be a Track, or the cast throws. Its id links the created
                // waypoint to that track.
                settings.editingNewWaypointId = create(store, photo, (pair.first as Track).id).id
                return Unit
            }
            else -> {
                val mutableState: MutableState<Any?> = captured0 as MutableState<Any?>
                val store: TrackStore = captured1 as TrackStore
                val readState: State<Any?> = captured2 as State<Any?>
                val content: LazyListIntervalContent = p1 as LazyListIntervalContent
                // The nav panel item is added first, so it always sits above the tracks list.
                content.item(
                    content = composableLambdaInstance(-1022073214, true, NavPanelLambda0(mutableState, store, readState, 7)),
                )
                content.item(content = tracksListLambda)
                return Unit
            }
        }
    }
}
