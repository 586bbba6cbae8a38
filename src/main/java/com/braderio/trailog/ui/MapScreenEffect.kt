package com.braderio.trailog.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.SavedLineCache
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Refreshes the line for each shown track, reusing an existing entry when the cache still matches
 * its point count.
 */
internal suspend fun loadSavedLines(
    shownTracks: List<Track>,
    lines: SnapshotStateMap<Long, TrackLine>,
    store: TrackStore,
) {
    for (track in shownTracks) {
        val id = track.id
        if (lines[id] != null) {
            // Already shown and the cached line still matches the track's point count
            val cached = SavedLineCache.cache[id]
                ?.takeIf { it.pointCount == track.pointCount }
                ?.line
            if (cached != null) continue
        }
        // A track that has gained points gets its line rebuilt here.
        lines[id] = SavedLineCache.line(store, track.id, track.pointCount)
    }
}

internal suspend fun <T : Any> CoroutineScope.consumeLatest(
    channel: Channel<T>,
    animate: suspend CoroutineScope.(T) -> Unit,
) {
    // Suspends until a value arrives and ends when the channel is closed.
    for (first in channel) {
        // Skip ahead to a newer queued value, if one is waiting
        val target = channel.tryReceive().getOrNull() ?: first
        // Each target runs in its own child coroutine, so a new animation can start while an
        // earlier one is still running.
        launch { animate(target) }
    }
}
