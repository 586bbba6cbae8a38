package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import com.braderio.trailog.geo.ReverseGeocoder
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.util.DisplayNames
import kotlinx.coroutines.CoroutineScope

internal class WaypointEditorAutoName(
    private val isNew: Boolean,
    private val waypoint: Waypoint,
    private val nameState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only new waypoints that still carry an automatically numbered name get a place name.
        if (isNew && DisplayNames.automaticWaypoint.matchEntire(waypoint.name)?.groupValues?.get(1)?.toIntOrNull() != null) {
            // Snapshot taken before the suspending lookup, so a later edit can be detected.
            val before = nameState.value
            // Any outcome other than Found ends the step and leaves the name untouched.
            val address = ReverseGeocoder.lookup(waypoint.coordinate) as? ReverseGeocoder.Outcome.Found ?: return
            val place = address.place
            // Picks the most specific non-empty field, in the order point of interest, street,
            // district, city, region; null when all are empty.
            val placeName =
                listOf(place.poi, place.street, place.district, place.city, place.region).firstOrNull { !it.isNullOrEmpty() }
            // Skip if the user edited the name while the lookup was running.
            if (placeName != null && nameState.value == before) {
                nameState.value = placeName
            }
        }
    }
}
