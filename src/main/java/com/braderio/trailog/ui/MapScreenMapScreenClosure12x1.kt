package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.LineStyle
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.TrackOverlay
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.recording.TrackRecorder
import kotlinx.coroutines.CoroutineScope
import java.util.TreeSet

/**
 * Rewrite the track-line overlays: the navigated track, the other shown tracks
 * (with an expanded day's portion lit on top), the live line and the rejoin segment.
 * Waypoints are handled separately by [MapScreenMapScreenClosure15x1].
 */
class MapScreenMapScreenClosure12x1(
    private val shownTracks: List<Track>,
    private val navigator: TrackNavigator,
    private val lines: SnapshotStateMap<Long, TrackLine>,
    private val nav: AppNavigation,
    private val active: Boolean,
    private val recorder: TrackRecorder,
    private val controller: MapController,
    private val tracks: MutableState<List<Track>>,
    private val mapDayLine: MutableState<TrackLine?>,
    private val focusedDayTrack: Track?,
    private val mapDay: MutableState<Long?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Rebuilds the full overlay list on every run. The list order is the draw order, so later
     * entries paint over earlier ones.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val saved = buildList {
            // The track being navigated, drawn first so the other lines paint on top of it.
            shownTracks.forEach { track ->
                if (track.id == navigator.trackId) {
                    // A navigated track with no line in `lines` yet adds no overlay.
                    lines[track.id]?.let { line ->
                        add(TrackOverlay("trk-${track.id}", line, trackColor(nav, tracks, track), LineStyle.REFERENCE))
                    }
                }
            }
            // The other shown tracks; the focused track is highlighted on the map.
            shownTracks.forEach { track ->
                if (track.id == navigator.trackId) return@forEach
                val line = lines[track.id] ?: return@forEach
                // An expanded day on this track dims its line and lights the day's part below.
                val dayLine = mapDayLine.value?.takeIf { mapDay.value != null && track.id == focusedDayTrack?.id && it.coords.size > 1 }
                // With a day portion present, this track is dimmed. Otherwise the focused track is
                // highlighted, and the rest are drawn as saved lines.
                add(TrackOverlay("trk-${track.id}", line, trackColor(nav, tracks, track),
                    if (dayLine != null) LineStyle.DIMMED
                    else if (track.id == nav.focusedTrackId) LineStyle.SAVED_HIGHLIGHTED else LineStyle.SAVED))
                // The selected day's portion of the track, on top of the saved line.
                dayLine?.let {
                    // Only the focused-day track can match, so at most one "trk-day" overlay is
                    // added. It comes right after its track so it paints over it.
                    add(TrackOverlay("trk-day", it, trackColor(nav, tracks, track), LineStyle.LIT_DAY))
                }
            }
            // The live line is added after every saved track, so it draws over them. The rejoin
            // segment comes last and sits on top of everything.
            if (active) add(TrackOverlay("live", recorder.line, Tok.trackRecorded, LineStyle.LIVE))
            // The rejoin segment, when the navigator has one.
            navigator.rejoin?.let { (from, to) ->
                add(TrackOverlay("rejoin", TrackLine(ArrayList(listOf(from, to)), TreeSet(emptySet()), null), Tok.textPrimary, LineStyle.REJOIN))
            }
        }
        // The whole list is assigned first, then applied in one call.
        controller.overlays = saved
        controller.applyOverlays()
    }
}
