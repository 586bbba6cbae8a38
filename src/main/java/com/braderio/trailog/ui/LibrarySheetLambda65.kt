/*
 * Click handler for delete and offline-download actions that writes into caller-owned Compose
 * states rather than acting at once. Variants 0 and 1 stage a confirmation for a waypoint or a
 * track: a message, an optional note and a pending MapCardsLambda9 action. Variant 2 checks a size
 * estimate and either raises a prompt flag or starts the download through
 * OfflineDownloadScreen$start. The two constructors place arguments in different fields, so the
 * aliases at the top of invoke mean different things per variant.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.OfflineEstimate
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.itrailog.app.R
import kotlinx.coroutines.flow.StateFlowImpl
import okhttp3.Request

@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda65 private constructor(
    val variant: Int,
    val subject: Any?,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val source: Any?,
    val item: Any?,
    val extra: Any?,
    val thirdState: MutableState<*>,
) : () -> Any? {

    /**
     * Offline form: estimate goes to subject, shape to source, function to item, state3 to extra
     * and state2 to thirdState, while state and state1 keep the first two state slots.
     */
    constructor(
        estimate: OfflineEstimate?,
        state: MutableState<*>,
        shape: OfflineShape,
        track: Track,
        function: () -> Unit,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
    ) : this(2, estimate, state, state1, shape, function, state3, state2)

    /**
     * Delete form: i picks 0 for a waypoint or 1 for a track, and o must be of that type.
     */
    constructor(
        context: Context,
        state: MutableState<*>,
        state1: MutableState<*>,
        store: TrackStore,
        o: Any?,
        list: SnapshotStateList<*>,
        state2: MutableState<*>,
        i: Int,
    ) : this(i, context, state, state1, store, o, list, state2)

    override fun invoke(): Any? {
        val unit = Unit
        val state = thirdState as MutableState<Any?>
        val state1 = secondState as MutableState<Any?>
        val state2 = firstState as MutableState<Any?>
        when (variant) {
            0 -> {
                val context = subject as Context
                val store = source as TrackStore
                val waypoint = item as Waypoint
                val list = extra as SnapshotStateList<*>
                state2.value = context.getString(R.string.waypoint_delete_confirm)
                // A waypoint confirmation has no note, so the shared note state is cleared.
                state1.value = null
                state.value = MapCardsLambda9(store, waypoint, list, 4)
                return unit
            }
            1 -> {
                val context = subject as Context
                val store = source as TrackStore
                val track = item as Track
                val list = extra as SnapshotStateList<*>
                state2.value = context.getString(R.string.track_delete_confirm)
                state1.value = context.getString(R.string.trash_kept_7_days)
                state.value = MapCardsLambda9(store, track, list, 3)
                return unit
            }
            else -> {
                val estimate = subject as OfflineEstimate?
                val shape = source as OfflineShape
                val function = item as () -> Unit
                val state3 = extra as MutableState<*>
                // With no estimate, neither the prompt nor the download happens.
                if (estimate != null) {
                    val wifiOnly = ((AppServices.getSettings().offlineWifiOnly as Request.Builder).body
                        as StateFlowImpl<*>).value as Boolean
                    // Large download on a metered connection without the Wi-Fi-only setting: ask first.
                    if (!wifiOnly && OfflineMaps.onMetered && estimate.bytes > 50000000L) {
                        // The threshold is strict: 60,000,000 bytes on a metered link with
                        // Wi-Fi-only off sets this prompt flag. Exactly 50,000,000 bytes, an
                        // unmetered link, or Wi-Fi-only on starts the download directly.
                        state2.value = true
                    } else {
                        `OfflineDownloadScreen$start`(shape, function, state1, state, state3)
                    }
                }
                return unit
            }
        }
    }
}
