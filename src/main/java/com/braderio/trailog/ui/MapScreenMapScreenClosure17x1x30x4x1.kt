/*
 * Wraps closeCards as a no-argument callback that passes on the navigation and the
 * selected-waypoint, point-hit and position states it holds.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.util.TrackPointHit

/** Every [kind] closes the cards the same way. */
class MapScreenMapScreenClosure17x1x30x4x1(private val nav: AppNavigation, private val selectedWaypointId: MutableState<Long?>, private val pointHit: MutableState<TrackPointHit?>, private val showPosition: MutableState<Boolean>, kind: Int) : () -> Unit {
    override fun invoke() = closeCards(nav, selectedWaypointId, pointHit, showPosition)
}
