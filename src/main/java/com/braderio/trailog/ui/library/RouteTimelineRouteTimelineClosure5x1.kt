package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.braderio.trailog.geo.DayEndpointNames
import com.braderio.trailog.model.LatLon
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves the names of the first and last point of every day in [fixDays]
 * into [dayEnds], when there are at least two days. Entries are only added or
 * replaced, never removed.
 */
class RouteTimelineRouteTimelineClosure5x1(
    val dayEnds: SnapshotStateMap<Long, Pair<String?, String?>>,
    val fixDays: MutableState<List<Pair<Long, Pair<LatLon, LatLon?>>>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A single day gets no endpoint names.
        if (fixDays.value.size < 2) return
        for ((dayMs, endpoints) in fixDays.value) {
            val first = endpoints.first
            // Days whose first point has no name are skipped, and any earlier entry is left
            // unchanged.
            val fromName = DayEndpointNames.name(first) ?: continue
            // A last point identical to the first gives no second name.
            val lastPoint = endpoints.second?.takeIf { it != first }
            val lastName = lastPoint?.let { DayEndpointNames.name(it) }
                ?.takeIf { it != fromName }
            dayEnds[dayMs] = fromName to lastName
        }
    }
}
