/*
 * Stores every argument of a DayHeading call and replays them when invoked as a (Composer, Int)
 * function, so the heading can be composed again with the same values.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.time.ZoneId

/**
 * Each field maps one-to-one onto the DayHeading parameter of the same name, and none is changed
 * before being passed on.
 */
class RouteTimelineLambda14(
    val dayMillis: Long,
    val zoneId: ZoneId?,
    val dayIndex: Int,
    val label: String,
    val detail: String?,
    val tag: String?,
    val selected: Boolean,
    val expanded: Boolean,
    val highlighted: Boolean,
    val onToggle: () -> Unit,
    val enabled: Boolean,
    val onLongClick: () -> Unit?,
    // Not used: the heading is always recomposed with changed flags of 1.
    changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Only the composer given here is used.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The composer is forwarded as it comes, but changed is always set to
        // updateChangedFlags(1), whatever value arrives.
        DayHeading(
            dayMillis = dayMillis,
            zoneId = zoneId,
            dayIndex = dayIndex,
            label = label,
            detail = detail,
            tag = tag,
            selected = selected,
            expanded = expanded,
            highlighted = highlighted,
            onToggle = onToggle,
            enabled = enabled,
            onLongClick = onLongClick,
            composer = composer,
            changed = updateChangedFlags(1),
        )
    }
}
