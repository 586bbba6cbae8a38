/*
 * Writes a new value into one Settings field, chosen by classId, for use as a change callback. Ids
 * 0 to 4 write Booleans and 5 writes a MapAppearance. Id 6 writes the unit system, and any other
 * id writes a CoordinateFormat.
 */
package com.braderio.trailog.ui

import com.braderio.trailog.app.Settings
import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.UnitSystem
import kotlin.text.MatcherMatchResult
import kotlinx.coroutines.flow.StateFlowImpl
import okhttp3.Request

class MapSettingsLambda24(settings: Settings, i: Int) : Function1<Any?, Any?> {
    // Selects which setting the new value is written to
    val classId: Int = i
    val settings: Settings = settings

    /**
     * The value is cast to the type the chosen field expects, so passing the wrong type throws a
     * ClassCastException.
     */
    override fun invoke(obj: Any?): Any? {
        val unit = Unit
        when (this.classId) {
            0 -> {
                (this.settings.navigationVoice as Request.Builder).setValue(obj as Boolean)
                return unit
            }
            1 -> {
                (this.settings.photosOnMap as Request.Builder).setValue(obj as Boolean)
                return unit
            }
            2 -> {
                (this.settings.showSavedTracks as Request.Builder).setValue(obj as Boolean)
                return unit
            }
            3 -> {
                (this.settings.showWaypoints as Request.Builder).setValue(obj as Boolean)
                return unit
            }
            4 -> {
                (this.settings.autoPause as Request.Builder).setValue(obj as Boolean)
                return unit
            }
            5 -> {
                (this.settings.mapAppearance as Request.Builder).setValue(obj as MapAppearance)
                return unit
            }
            6 -> {
                // The raw choice is stored even when it is null, but the flow below never receives
                // null.
                var unitSystem = obj as UnitSystem?
                val units = this.settings.units as MatcherMatchResult
                (units.matcher as Request.Builder).setValue(unitSystem)
                val input = units.input as StateFlowImpl<Any?>
                // A cleared choice falls back to the system's unit system
                if (unitSystem == null) {
                    unitSystem = UnitSystem.Companion.getSystem()
                }
                // Readers of the flow always see a concrete unit system, either the chosen one or
                // the system default.
                input.value = unitSystem
                return unit
            }
            else -> {
                (this.settings.coordinateFormat as Request.Builder).setValue(obj as CoordinateFormat)
                return unit
            }
        }
    }
}
