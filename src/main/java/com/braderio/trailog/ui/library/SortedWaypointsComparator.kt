/*
 * Orders waypoints by straight-line distance from one fixed reference point, so an ascending sort
 * puts the nearest first.
 */
package com.braderio.trailog.ui.library

import android.location.Location
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Waypoint

internal class SortedWaypointsComparator(
    private val ref: LatLon,
) : Comparator<Waypoint> {
    override fun compare(a: Waypoint, b: Waypoint): Int {
        val coordinateA = a.coordinate
        val resultsA = FloatArray(1)
        // distanceBetween writes the distance in metres into index 0, so a one-element array is
        // enough. Both distances are worked out again on every comparison.
        Location.distanceBetween(ref.latitude, ref.longitude, coordinateA.latitude, coordinateA.longitude, resultsA)
        val coordinateB = b.coordinate
        val resultsB = FloatArray(1)
        Location.distanceBetween(ref.latitude, ref.longitude, coordinateB.latitude, coordinateB.longitude, resultsB)
        return resultsA[0].toDouble().compareTo(resultsB[0].toDouble())
    }
}
