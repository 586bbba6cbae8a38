/*
 * Holds one timeline entry: its time and order, optionally a place or waypoint, and flags that
 * mark the first and last entry.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.geo.RoutePlace
import com.braderio.trailog.model.Waypoint

/** An entry of the route timeline. */
internal data class RouteTimelineItem(
    val time: Long,
    val order: Int,
    val place: RoutePlace? = null,
    val first: Boolean = false,
    val last: Boolean = false,
    val waypoint: Waypoint? = null,
) {
    /**
     * Prints every field under the label "Item".
     */
    override fun toString(): String =
        "Item(time=$time, order=$order, place=$place, first=$first, last=$last, waypoint=$waypoint)"
}
