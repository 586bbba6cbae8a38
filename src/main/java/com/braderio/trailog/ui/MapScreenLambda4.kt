/*
 * Routes one incoming value into a single MutableState, choosing the conversion by classId so that
 * one class can serve as many different setters. Most branches store p1 as it is after a typed
 * cast. A few transform it: they keep a photo's id, truncate strings, pair a waypoint with a flag
 * or store a constant true, and one also persists a preference. Because invoke casts the state
 * without a check, type safety rests on each branch's cast, and a wrong argument type fails only
 * when invoked.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.braderio.trailog.map.GeoBox
import com.braderio.trailog.map.OfflineDetail
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.update.AppUpdater

/**
 * A setter for a single state, chosen by classId. Most branches write p1 into the state unchanged,
 * and the type each branch casts to must match what its caller passes. (Branch 19, the one that
 * returned a value, is kept in MapScreenLambdaBranches.kt, out of the build.)
 */
class MapScreenLambda4(
    val state: MutableState<*>,
    val classId: Int,
) : Function1<Any?, Unit> {

    override operator fun invoke(p1: Any?) {
        // Needed because a MutableState<*> accepts no writes; the cast is unchecked, so nothing
        // verifies that the state's declared value type matches what a branch stores.
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any?>
        when (classId) {
            0 -> {
                val value = p1 as TrackPhoto
                // Stores only the photo's id, so the state holds the id type rather than the
                // TrackPhoto.
                state.value = value.id
                return Unit
            }
            1 -> {
                // Ignores p1 entirely; every call sets the state to true.
                state.value = true
                return Unit
            }
            2 -> {
                val value = p1 as String
                // Cap the length at 500 chars
                state.value = value.take(500)
                return Unit
            }
            3 -> {
                val value = p1 as LayoutCoordinates
                // Stores the node's top-left corner in root coordinates, recomputed on each layout
                // callback.
                state.value = value.localToRoot(Offset.Zero)
                return Unit
            }
            4 -> {
                val value = p1 as String
                // Cap at 200 chars and strip newlines
                state.value = value.take(200).replace("\n", "")
                return Unit
            }
            5 -> {
                val value = p1 as String
                state.value = value
                return Unit
            }
            6 -> {
                val value = p1 as Waypoint
                // The false second component is the only difference from branch 7, which stores
                // the same waypoint with true.
                state.value = Pair(value, false)
                return Unit
            }
            7 -> {
                val value = p1 as Waypoint
                state.value = Pair(value, true)
                return Unit
            }
            8 -> {
                val value = p1 as String
                state.value = value
                return Unit
            }
            9 -> {
                val value = p1 as Track
                state.value = value
                return Unit
            }
            10 -> {
                val value = p1 as String
                state.value = value
                return Unit
            }
            11 -> {
                val value = p1 as TextFieldValue
                state.value = value
                return Unit
            }
            12 -> {
                val value = p1 as Int
                state.value = value
                return Unit
            }
            13 -> {
                // The nullable cast lets null clear the state instead of throwing.
                val value = p1 as RecordDetent?
                state.value = value
                return Unit
            }
            14 -> {
                val value = p1 as Dp
                // Builds a new Dp from the same float, so the stored value equals p1.
                state.value = Dp(value.value)
                return Unit
            }
            15 -> {
                val value = p1 as Boolean
                // The state is set first, and then the same value is written under "autoDownload";
                // apply() returns without waiting for the write to reach disk.
                state.value = value
                AppUpdater.prefs
                        .edit()
                        .putBoolean("autoDownload", value)
                        .apply()
                return Unit
            }
            16 -> {
                val value = p1 as String
                state.value = value
                return Unit
            }
            17 -> {
                val value = p1 as GeoBox
                state.value = value
                return Unit
            }
            18 -> {
                val value = p1 as OfflineDetail
                state.value = value
                return Unit
            }
            20 -> {
                val value = p1 as Double
                state.value = value
                return Unit
            }
            21 -> {
                val value = p1 as IntSize
                state.value = value
                return Unit
            }
            22 -> {
                val value = p1 as Boolean
                state.value = value
                return Unit
            }
            23 -> {
                val value = p1 as Boolean
                state.value = value
                return Unit
            }
            24 -> {
                val value = p1 as Int
                state.value = value
                return Unit
            }
            25 -> {
                val value = p1 as String
                state.value = value
                return Unit
            }
            else -> {
                // Any classId without its own branch, 19 included, expects a String here; any
                // other argument type throws ClassCastException.
                val value = p1 as String
                state.value = value
                return Unit
            }
        }
    }
}
