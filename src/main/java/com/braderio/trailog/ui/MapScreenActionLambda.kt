package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.map.SavedLineCache
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder

/**
 * Stop callback of the record panel: stops navigation, finishes the recording and shows the
 * finished track on the map. (The offline download confirmation that shared this class is
 * [OfflineDownloadConfirmAction].)
 */
internal class MapScreenActionLambda(
    private val navigator: TrackNavigator,
    private val recorder: TrackRecorder,
    private val nav: AppNavigation,
    private val recordSheetHeightState: MutableState<Dp>,
    private val panelHeightState: MutableState<Dp>,
    private val recordDetentState: MutableState<RecordDetent?>,
) : () -> Unit {
    override fun invoke() {
        // Navigation is stopped before the recording is finished, so navigation is no longer
        // running when the finished track is shown.
        navigator.stop()
        val finished = recorder.finish()
        // The record sheet height is copied into panelHeightState, and the detent is
        // cleared to null, collapsing the record panel.
        panelHeightState.value = recordSheetHeightState.value
        recordDetentState.value = null
        // finish returns null when there is nothing to keep; then no track is shown or marked
        // finished.
        if (finished != null) {
            val id = finished.id
            // Drop any cached polyline for the finished track.
            SavedLineCache.cache.remove(id)
            nav.showOnMap(id)
            nav.finishedTrackId = id
        }
    }
}
