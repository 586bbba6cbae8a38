/*
 * Replays the route profile chart with the stored profile, position along it and unit system.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.braderio.trailog.util.UnitSystem

/**
 * Restart lambda for the route profile chart.
 */
class NavPanelLambda14(
    val profile: List<*>,
    val along: Double,
    val units: UnitSystem,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(impl: ComposerImpl, changed: Int) {
        // The changed argument of invoke is ignored, and the chart always gets
        // updateChangedFlags(1).
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        ChartsKt.RouteProfileChart(profile, along, units, impl, updateChangedFlags)
    }
}
