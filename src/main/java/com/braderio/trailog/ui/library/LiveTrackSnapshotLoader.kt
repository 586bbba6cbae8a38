/*
 * Renders a map snapshot of a track that is still being recorded. It copies the recorder's current
 * line coordinates and downsamples them to 200 on the Default dispatcher. It then writes any
 * non-null bitmap into the snapshot state.
 */
package com.braderio.trailog.ui.library

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.TrackSnapshots
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.downsampled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadLiveTrackSnapshot(
  bucket: Int,
  recorder: TrackRecorder,
  context: Context,
  id: Long,
  w: Int,
  h: Int,
  line: Int,
  start: Int,
  end: Int,
  density: Float,
  source: MutableState<MapSource>,
  snapshot: MutableState<Bitmap?>,
) {
  // A negative bucket skips the load. Otherwise bucket * 20 is passed as the point count, so
  // bucket 3 gives 60.
  if (bucket < 0) return
  val points = recorder.line.coords.toList()
  val coords = withContext(Dispatchers.Default) { points.downsampled(200) }
  // A null result leaves the previous snapshot shown.
  TrackSnapshots
    .load(context, id, bucket * 20, coords, source.value, w, h, line, start, end, density)
    ?.let { snapshot.value = it }
}
