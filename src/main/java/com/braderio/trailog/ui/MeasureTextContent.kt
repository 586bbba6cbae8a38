/*
 * Stores MeasureText's arguments so the runtime can call it again as a (Composer, Int) function.
 * Each call passes the stored changed bits with bit 0 forced on through updateChangedFlags, plus
 * the stored default mask.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.ui.graphics.Color
import com.braderio.trailog.util.Measure

/**
 * Re-runs [MeasureText] with its recorded arguments, changed flags and default mask.
 */
class MeasureTextContent(
    private val measure: Measure,
    private val textSize: Float,
    private val color: Color,
    private val changed: Int,
    private val mask: Int,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, changedFlags: Int) {
        // The incoming changedFlags are not read. Only the stored changed value is passed on.
        MeasureText(measure, textSize, color, composer, AnchoredGroupPath.updateChangedFlags(changed or 1), mask)
    }
}
