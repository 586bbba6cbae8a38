/*
 * Loads a track's coordinates into produceState on the IO dispatcher and records them with the
 * point count in TrackShapeCache.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.ProduceStateScope
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Position>>.loadTrackCoords(
  id: Long,
  pointCount: Int,
) {
  // A non-empty list skips both the read and the cache write.
  if (value.isNotEmpty()) return
  value = withContext(Dispatchers.IO) { readTrackCoords(id) }
  TrackShapeCache.cache[id] = Pair(pointCount, value)
}
