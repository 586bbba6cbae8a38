/*
 * Resolves the tapped day id against the days in mapDays, then either launches
 * MapScreenMapScreenLightDayClosure17x1x2 in scope or resets the day state on the spot. The
 * launched block gets the map controller, the store, the layout values (status bar offset, panel
 * and card heights, density, orientation) and the mapDay and mapDayLine states to fill. The reset
 * path clears those two states itself.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.model.Track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Day-chip change for the focused track: a known day is shown on its own, no day shows the whole track again. */
class MapScreenMapScreenClosure17x1x23x1x1(private val statusTopPx: Int, private val mapDays: MutableState<List<TrackDay>>, private val mapDay: MutableState<Long?>, private val mapDayLine: MutableState<TrackLine?>, private val panelHeight: MutableState<Dp>, private val cardHeight: MutableState<Dp>, private val density: Density, private val nav: AppNavigation, private val store: TrackStore, private val controller: MapController, private val focusedDayTrack: Track?, private val scope: CoroutineScope, private val landscape: Boolean) : (Long?) -> Unit {
    override fun invoke(dayId: Long?) {
        // A null id never matches, so it falls into the reset branch just like an id missing from
        // mapDays.
        val day = mapDays.value.firstOrNull { dayId != null && it.day == dayId }
        val track = focusedDayTrack
        if (day == null || track == null) {
            mapDay.value = null
            mapDayLine.value = null
            // With no focused track, only the two states are cleared and navigation is left alone.
            track?.let { nav.showOnMap(it.id) }
        } else scope.launch(block = MapScreenMapScreenLightDayClosure17x1x2(day, controller, store, track, mapDayLine, mapDay, density, statusTopPx, landscape, panelHeight, cardHeight))
    }
}
