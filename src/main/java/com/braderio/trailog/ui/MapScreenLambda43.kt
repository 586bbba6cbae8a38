/*
 * Renders the day strip for one track on the map screen. It reads the day list and the active day
 * from state and gives DayStrip a remembered tap handler that is built from every captured value.
 */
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

class MapScreenLambda43(private val statusTopPx: Int, private val daysState: MutableState<List<TrackDay>>, private val activeDayState: MutableState<Long?>, private val mapDayLineState: MutableState<TrackLine?>, private val recordSheetHeightState: MutableState<Dp>, private val cardHeightState: MutableState<Dp>, private val density: Density, private val nav: AppNavigation, private val store: TrackStore, private val controller: MapController, private val track: Track, private val scope: CoroutineScope, private val isWide: Boolean) {
    @Composable
    operator fun invoke() {
        // Reading both states here makes this composable recompose, and DayStrip redraw, whenever
        // the day list or the active day changes.
        val days: List<TrackDay> = daysState.value
        val activeDay: Long? = activeDayState.value
        // The handler is rebuilt only when one of these keys changes. The state holders are not
        // keys; they are passed as holders, so a change in their contents does not rebuild the
        // handler.
        val onTap = remember(track, nav, scope, store, controller, density, statusTopPx, isWide) {
            MapScreenMapScreenClosure17x1x23x1x1(this.statusTopPx, this.daysState, this.activeDayState, this.mapDayLineState, this.recordSheetHeightState, this.cardHeightState, this.density, this.nav, this.store, this.controller, this.track, this.scope, this.isWide)
        }

        DayStrip(
            days = days,
            activeDayStartMillis = activeDay,
            onTap = onTap,
        )
    }
}
