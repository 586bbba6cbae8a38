package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.util.TrackPointHit

/** Clears the current map selection and selects the given id. */
internal class MapScreenWaypointClearLambda(
    private val settings: AppNavigation,
    private val waypointState: MutableState<Long?>,
    private val cardState: MutableState<TrackPointHit?>,
    private val panelOpenState: MutableState<Boolean>,
    private val selectedState: MutableState<Long?>,
) : (Long) -> Unit {
    /**
     * Every other selection source is cleared first so only the given id remains selected.
     */
    override fun invoke(id: Long) {
        waypointState.value = null
        cardState.value = null
        panelOpenState.value = false
        settings.focusedWaypointId = null
        selectedState.value = id
    }
}
