/*
 * Replays a LineAreaChart call with the arguments captured at composition, so Compose can re-run
 * it when that scope is invalidated. Both colors are stored as packed Long bits and rebuilt with
 * Color on each call.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Recomposition callback that re-runs LineAreaChart with the captured arguments.
 */
class ChartsLambda4(
    val xs: ArrayList<Double>,
    val ys: ArrayList<Double>,
    val modifier: Modifier,
    val lineColor: Long,
    val xFormatter: Function1<Double, String>,
    val yFormatter: Function1<Double, String>,
    val cursorX: Double?,
    val cursorColor: Long,
    val changed: Int,
    val defaults: Int,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Every classId leads to the same call. The incoming changedFlags are ignored, and the
     * captured changed mask with its low bit set is passed instead.
     */
    override fun invoke(composer: Composer, changedFlags: Int) = when (classId) {
        0 -> {
            LineAreaChart(
                xs, ys, modifier, Color(lineColor.toULong()), xFormatter, yFormatter, cursorX,
                Color(cursorColor.toULong()), composer, updateChangedFlags(changed or 1), defaults,
            )
            Unit
        }
        else -> {
            LineAreaChart(
                xs, ys, modifier, Color(lineColor.toULong()), xFormatter, yFormatter, cursorX,
                Color(cursorColor.toULong()), composer, updateChangedFlags(changed or 1), defaults,
            )
            Unit
        }
    }
}
