package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope

class MapScreenLambda43(private val index: Int, private val daysState: MutableState<*>, private val activeDayState: MutableState<*>, private val selectionState: MutableState<*>, private val detailState: MutableState<*>, private val sheetState: MutableState<*>, private val density: Density, private val settings: Settings, private val store: TrackStore, private val controller: MapController, private val track: Track, private val scope: CoroutineScope, private val flag: Boolean) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composerImpl: ComposerImpl, idx: Int) {
        // Compose skip check: the body runs only when the bits in idx require it. Otherwise the
        // group is skipped whole.
        if (composerImpl.shouldExecute(idx and 1, (idx and 3) != 2)) {
            val days: List<Any?> = daysState.value as List<Any?>
            val activeDay: Long? = activeDayState.value as Long?
            var changedInstance: Boolean = composerImpl.changedInstance(this.track)
            changedInstance = changedInstance or composerImpl.changedInstance(this.settings)
            changedInstance = changedInstance or composerImpl.changedInstance(this.scope)
            changedInstance = changedInstance or composerImpl.changedInstance(this.store)
            changedInstance = changedInstance or composerImpl.changedInstance(this.controller)
            changedInstance = changedInstance or composerImpl.changed(this.density)
            changedInstance = changedInstance or composerImpl.changed(this.index)
            changedInstance = changedInstance or composerImpl.changed(this.flag)
            var rememberedValue: Any? = composerImpl.rememberedValue()
            // Composer.Empty marks the first composition, when nothing has been remembered yet.
            if (changedInstance || rememberedValue == Composer.Empty) {
                rememberedValue = mapScreen17DayStripHandler(this.index, this.daysState, this.activeDayState, this.selectionState, this.detailState, this.sheetState, this.density, this.settings, this.store, this.controller, this.track, this.scope, this.flag)
                composerImpl.updateRememberedValue(rememberedValue)
            }

            // The day list and active day are read from state here, so changes to them recompose
            // this strip without rebuilding the handler.
            DayStrip(
                days = days,
                activeDayStartMillis = activeDay,
                onTap = rememberedValue as Function1<Any?, Unit>,
                composer = composerImpl,
                changed = 0,
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
