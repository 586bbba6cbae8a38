package com.braderio.trailog.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.toArgb
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.TrackSnapshots
import com.braderio.trailog.model.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the track's points off the main thread and renders its map snapshot for the recovery card. */
@Suppress("unused")
private suspend fun loadTrackPreview(context: Context, trk: Track, w: Int, h: Int, density: Float, lastFix: MutableState<Long?>, pointCount: MutableState<Int?>, source: State<MapSource?>, map: MutableState<Bitmap?>, loaded: MutableState<Boolean>) {
    // Point reading runs on the IO dispatcher; the last point's time and the count are published
    // before the snapshot renders, so the card can show them early.
    val trackPts = withContext(Dispatchers.IO) { readTrackPoints(trk) }
    // An empty track leaves the last fix null rather than failing.
    lastFix.value = trackPts.lastOrNull()?.time
    pointCount.value = trackPts.size
    val coords = withContext(Dispatchers.Default) { coordsOf(trackPts) }
    val tpTrack = Tok.trackRecorded.toArgb(); val tpFix = Tok.signalGood.toArgb()
    val tpMarker = Tok.trackRecorded.toArgb()
    // The snapshot is keyed by track id and point count, so a track that gained points is not
    // served a stale image.
    map.value = TrackSnapshots.load(context, trk.id, trackPts.size, coords, source.value, w, h, tpTrack, tpFix, tpMarker, density)
    // Set only after the snapshot call returns, even if the bitmap is null.
    loaded.value = true
}
