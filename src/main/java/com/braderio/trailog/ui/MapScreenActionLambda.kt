package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.braderio.trailog.app.Settings
import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.map.SavedLineCache
import com.braderio.trailog.model.Track
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

/**
 * Map-screen callbacks, chosen by [classId]:
 *  - 0 -> stops navigation, finishes the recording and shows the finished track on the map
 *  - 1 -> closes the download confirmation and starts the offline download
 */
internal class MapScreenActionLambda
/**
 * Untyped slots hold each variant's captures, and invoke casts them by classId, so each public
 * constructor must place its arguments in the order invoke reads them.
 */
private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
) : () -> Unit {
    constructor(
        navigator: TrackNavigator,
        recorder: TrackRecorder,
        settings: Settings,
        panelOpenState: MutableState<Dp>,
        cardState: MutableState<Any?>,
        recordDetentState: MutableState<RecordDetent?>,
    ) : this(
        0,
        navigator,
        recorder,
        settings,
        panelOpenState,
        cardState,
        recordDetentState,
    )

    // The track argument is not stored; only the shape, callback and states reach invoke.
    constructor(
        showConfirm: MutableState<Boolean>,
        fetching: MutableState<Boolean>,
        progress: MutableState<OfflineDownload?>,
        downloadState: MutableState<*>,
        shape: OfflineShape,
        track: Track,
        onDone: () -> Unit,
    ) : this(
        1,
        shape,
        onDone,
        downloadState,
        showConfirm,
        fetching,
        progress,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (classId == 0) {
            val navigator = first as TrackNavigator
            val recorder = second as TrackRecorder
            val settings = third as Settings
            // Navigation is stopped before the recording is finished, so navigation is no longer
            // running when the finished track is shown.
            navigator.stop()
            val finished = recorder.finish()
            // The panel height from firstState is copied into secondState, and the detent is
            // cleared to null, collapsing the record panel.
            val height = firstState.value as Dp
            (secondState as MutableState<Any?>).value = height
            (thirdState as MutableState<RecordDetent?>).value = null
            // finish returns null when there is nothing to keep; then no track is shown or marked
            // finished.
            if (finished != null) {
                val id = finished.id
                // Drop any cached polyline for the finished track.
                SavedLineCache.cache.remove(id)
                settings.showOnMap(id)
                settings.finishedTrackId = id
            }
        } else {
            val shape = first as OfflineShape
            val done = second as () -> Unit
            val downloadState = third as MutableState<*>
            (firstState as MutableState<Boolean>).value = false
            startOfflineDownload(
                shape,
                done,
                secondState as MutableState<Boolean>,
                thirdState as MutableState<OfflineDownload?>,
                downloadState,
            )
        }
    }
}
