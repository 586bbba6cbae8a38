/*
 * Stores every argument of a RouteTimeline call and replays them when invoked as a (Composer, Int)
 * function, together with the stored changed and default bitmasks.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.braderio.trailog.geo.RoutePlace
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Waypoint
import java.time.ZoneId

/**
 * The nullable list fields are passed through to RouteTimeline as they are, with no check for null
 * or emptiness here.
 */
class RouteTimelineLambda9(
    val waypoints: List<Waypoint>?,
    val ordered: ArrayList<RouteTimelineItem>?,
    val expanded: Boolean,
    val places: List<RoutePlace?>?,
    val onDayEndChange: (Long?) -> Unit,
    val days: List<Pair<Long?, Pair<LatLon?, LatLon?>>>?,
    val selectedDay: Long?,
    val onSelect: (Long?) -> Unit,
    val zoneId: ZoneId?,
    val changedFlags: Int,
    val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The changed argument received by invoke is not used. Bit 1 is OR-ed into the stored
        // changedFlags before updateChangedFlags, so stored 6 becomes 7, and defaultFlags goes to
        // default unchanged.
        RouteTimeline(
            waypoints = waypoints,
            ordered = ordered,
            expanded = expanded,
            places = places,
            onDayEndChange = onDayEndChange,
            days = days,
            selectedDay = selectedDay,
            onSelect = onSelect,
            zoneId = zoneId,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 1),
            default = defaultFlags,
        )
    }
}
