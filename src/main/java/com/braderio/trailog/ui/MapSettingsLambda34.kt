/*
 * Draws the two slots of one photo-match row, chosen by classId: a check mark when this match is
 * the selected one, or a label for the match. The label is either the time-based text or a "near"
 * text with the match radius formatted for the current unit system.
 */
package com.braderio.trailog.ui

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import androidx.compose.ui.text.ParagraphKt
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.util.DateFmt
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import java.text.NumberFormat
import kotlin.ResultKt
import kotlin.UnsignedKt

class MapSettingsLambda34(val match: PhotoMatch, val state: State<*>, i: Int) : Function3<Any?, Any?, Any?, Any?> {
    // 0: check mark for the selected match, otherwise: the match's label
    val classId: Int = i

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        when (this.classId) {
            0 -> {
                val composer = obj2 as ComposerImpl
                val flags = obj3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // This compares references, so the mark appears only when the state holds this
                    // exact entry. A null state shows no mark.
                    if (this.match === this.state.value as PhotoMatch?) {
                        composer.startReplaceGroup(1005858611)
                        ListsKt.MSIcon_i2_NWbI("check", null, 22.0f, false, Tok.accent, composer, 390, 10)
                    } else {
                        composer.startReplaceGroup(1116892960)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = obj2 as ComposerImpl
                val flags = obj3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val unitSystem = this.state.value as UnitSystem?
                    composer.startReplaceGroup(14990608)
                    // A null radius means the match is not distance-based, so the time-based label
                    // is used.
                    val radius = this.match.radius
                    val label: String
                    if (radius == null) {
                        label = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, -91278302, R.string.photo_match_time, composer, false)
                    } else {
                        // This empty group keeps the group structure balanced with the branch
                        // above.
                        composer.startReplaceGroup(1521075820)
                        composer.end(false)
                        val meters: Double = radius
                        val distance: String
                        // Imperial is formatted here, and every other unit system, including null,
                        // goes to ResultKt.distance.
                        if (unitSystem == UnitSystem.IMPERIAL) {
                            // For example, a radius of 50 m is 164.04 ft, which rounds to 160 ft.
                            val feet = 3.28084 * meters
                            if (feet < 1000.0) {
                                // Short distances in feet, rounded to tens
                                val roundedFeet = Math.round(feet / 10.0) * 10.0
                                // Number formatting uses the locale from DateFmt, so grouping
                                // separators follow that locale.
                                val numberInstance = NumberFormat.getNumberInstance(DateFmt.getLocale())
                                numberInstance.setMinimumFractionDigits(0)
                                numberInstance.setMaximumFractionDigits(0)
                                distance = numberInstance.format(roundedFeet) + " ft"
                            } else {
                                val numberInstance = NumberFormat.getNumberInstance(DateFmt.getLocale())
                                numberInstance.setMinimumFractionDigits(1)
                                numberInstance.setMaximumFractionDigits(1)
                                distance = numberInstance.format(meters / 1609.344) + " mi"
                            }
                        } else {
                            val measure = ResultKt.distance(meters, unitSystem)
                            distance = `ObjectListKt$$ExternalSyntheticOutline0`.`m$1`(measure.value, " ", measure.unit)
                        }
                        // The formatted distance is inserted into the photo_match_near string.
                        label = ParagraphKt.stringResource(R.string.photo_match_near, arrayOf<Any>(distance), composer)
                    }
                    // Closes the group opened before the label was chosen.
                    composer.end(false)
                    TextKt.Text__4IGK_g(label, null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
