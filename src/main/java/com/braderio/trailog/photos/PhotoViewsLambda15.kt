/*
 * Draws a stat from three strings: classId 0 uses Point and any other id uses MiniStat. Both get
 * the same label, value and unit captured at construction.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.braderio.trailog.ui.library.MiniStat

class PhotoViewsLambda15(
    changed: Int,
    private val classId: Int,
    private val label: String,
    private val value: String,
    private val unit: String
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The incoming changed value is not read; both branches rebuild their flags from 7.
        when (classId) {
            0 -> Point(
                label,
                value,
                unit,
                composer,
                AnchoredGroupPath.updateChangedFlags(
                    7
                )
            )
            else -> MiniStat(
                label,
                value,
                unit,
                composer,
                AnchoredGroupPath.updateChangedFlags(
                    7
                )
            )
        }
    }
}
