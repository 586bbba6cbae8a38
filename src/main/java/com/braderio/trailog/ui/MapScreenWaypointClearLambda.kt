/*
 * Waypoint selection callback: it nulls the selected photo and the point hit, sets showPosition to
 * false and clears nav.focusedWaypointId before storing the given id.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.util.TrackPointHit

/** Clears the current map selection and selects the given id. */
internal class MapScreenWaypointClearLambda(
    private val nav: AppNavigation,
    private val selectedPhotoId: MutableState<Long?>,
    private val pointHit: MutableState<TrackPointHit?>,
    private val showPosition: MutableState<Boolean>,
    private val selectedWaypointId: MutableState<Long?>,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        selectedPhotoId.value = null
        pointHit.value = null
        showPosition.value = false
        nav.focusedWaypointId = null
        // Written last, so once the callback returns, the new waypoint is the only selection left
        // set among these states.
        selectedWaypointId.value = id
    }
}
