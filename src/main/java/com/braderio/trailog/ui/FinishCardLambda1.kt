/*
 * Recomposition restart block for RouteShape: it replays the arguments captured at construction
 * and ignores the incoming slotTableChanged.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import com.braderio.trailog.model.LatLon

// Restarts RouteShape on recomposition.
class FinishCardLambda1(
    private val points: List<LatLon>,
    private val color: Long,
    private val modifier: Modifier,
    private val highlighted: Boolean,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, slotTableChanged: Int) {
        RouteShape(
            points = points,
            color = color,
            modifier = modifier,
            highlighted = highlighted,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
        )
    }
}
