/*
 * Writes into a snapshot map of tour stop bounds shared with the disposer; any classId but 0
 * requires LayoutCoordinates.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates

class FeatureTourLambda3(
  val positions: SnapshotStateMap<TourStop, Rect?>,
  val stop: TourStop,
  val classId: Int,
) : (Any?) -> Any? {
  // 0: dispose handler for the anchor's effect; otherwise records the anchor's bounds in root coordinates.
  public override operator fun invoke(p1: Any?): Any? = when (classId) {
    // The argument is ignored here.
    0 -> FeatureTourDisposer(positions, stop)

    else -> {
      val coordinates = p1 as LayoutCoordinates
      // With clipBounds true the box is clipped, and putting it replaces this stop's earlier
      // entry.
      positions.put(stop, coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true))
      Unit
    }
  }
}
