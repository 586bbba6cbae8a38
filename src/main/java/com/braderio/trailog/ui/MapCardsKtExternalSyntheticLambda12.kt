/*
 * Runs one of the click actions for a waypoint, chosen by classId. Branch 0 opens the library at
 * the waypoints section. Every other value shows the waypoint on the map.
 */
package com.braderio.trailog.ui

import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.model.Waypoint

class MapCardsKtExternalSyntheticLambda12(
    val nav: AppNavigation,
    val waypoint: Waypoint,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // The request id is set before the library is shown, so the library can open this
                // waypoint once it appears.
                nav.openWaypointRequest = waypoint.id
                nav.librarySection = LibrarySection.WAYPOINTS
                nav.showLibrary = true
                return
            }
            1 -> {
                // The trackId is passed along with the id, so the waypoint can be placed in the
                // context of its track.
                nav.showWaypointOnMap(waypoint.id, waypoint.trackId); return
            }
            2 -> {
                nav.showWaypointOnMap(waypoint.id, waypoint.trackId); return
            }
            else -> {
                nav.showWaypointOnMap(waypoint.id, waypoint.trackId); return
            }
        }
    }
}
