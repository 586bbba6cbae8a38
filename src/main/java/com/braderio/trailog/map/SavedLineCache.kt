package com.braderio.trailog.map

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.data.decode
import com.braderio.trailog.model.TrackLine
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Caches decoded saved-track geometry per track id. An entry is reused only while the track's
 * point count matches, so a changed track is decoded again.
 */
object SavedLineCache {
    val cache = ConcurrentHashMap<Long, Entry>()

    class Entry(val pointCount: Int, val line: TrackLine)

    suspend fun line(store: TrackStore, id: Long, pointCount: Int): TrackLine {
        // A differing point count means the track changed, so the entry is decoded again and
        // replaced.
        cache[id]?.let { if (it.pointCount == pointCount) return it.line }
        val line = withContext(Dispatchers.IO) {
            val raw = TrackLine()
            store.chunks(id).flatMap { decode(it) }.forEach { raw.append(it) }
            // Lines over 3000 coordinates are simplified before caching; shorter ones are kept as
            // decoded.
            if (raw.coords.size > 3000) raw.simplified() else raw
        }
        // Two concurrent misses for one id may both decode; the later write wins.
        cache[id] = Entry(pointCount, line)
        return line
    }
}
