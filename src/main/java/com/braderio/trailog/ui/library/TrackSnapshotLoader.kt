/*
 * Produces a track's map snapshot bitmap from coordinates held in shared state and the current map
 * source.
 */
package com.braderio.trailog.ui.library

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.TrackSnapshots

internal suspend fun ProduceStateScope<Bitmap?>.loadTrackSnapshot(
  context: Context,
  id: Long,
  pointCount: Int,
  w: Int,
  h: Int,
  lineColor: Int,
  start: Int,
  end: Int,
  density: Float,
  coords: MutableState<List<Position>>,
  source: MutableState<MapSource>,
) {
  // An existing bitmap is kept, so a successful load is not repeated.
  if (value != null) return
  // With no coordinates yet, the value stays null. A later call after the coordinates arrive can
  // still load the snapshot.
  if (coords.value.isEmpty()) {
    return
  }
  // A null result from load also leaves the value null for a later retry.
  value =
    TrackSnapshots.load(
      context,
      id,
      pointCount,
      coords.value,
      source.value,
      w,
      h,
      lineColor,
      start,
      end,
      density,
    )
}
