package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import kotlinx.coroutines.CoroutineScope

class MapScreenLambda43(private val index: Int, private val daysState: MutableState<List<TrackDay>>, private val activeDayState: MutableState<Long?>, private val selectionState: MutableState<TrackLine?>, private val detailState: MutableState<Dp>, private val sheetState: MutableState<Dp>, private val density: Density, private val settings: AppNavigation, private val store: TrackStore, private val controller: MapController, private val track: Track, private val scope: CoroutineScope, private val flag: Boolean) {
    @Composable
    operator fun invoke() {
        val days: List<TrackDay> = daysState.value
        val activeDay: Long? = activeDayState.value
        val onTap = remember(track, settings, scope, store, controller, density, index, flag) {
            MapScreenMapScreenClosure17x1x23x1x1(this.index, this.daysState, this.activeDayState, this.selectionState, this.detailState, this.sheetState, this.density, this.settings, this.store, this.controller, this.track, this.scope, this.flag)
        }

        // The day list and active day are read from state here, so changes to them recompose
        // this strip without rebuilding the handler.
        DayStrip(
            days = days,
            activeDayStartMillis = activeDay,
            onTap = onTap,
        )
    }
}
