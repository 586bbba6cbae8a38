/*
 * Restart block that re-invokes CardButton with its captured title, subtitle, colour and click
 * handler, ignoring the incoming slotTableChanged.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts CardButton on recomposition.
class FinishCardLambda5(
    private val title: String,
    private val subtitle: String,
    private val color: Long,
    private val onClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, slotTableChanged: Int) {
        // changed or 1 sets the low bit on the flags captured from the original call before they
        // are passed on.
        CardButton(
            title = title,
            subtitle = subtitle,
            color = color,
            onClick = onClick,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
        )
    }
}
