/*
 * Toggles a selection: a click on the already selected id clears it.
 */
package com.braderio.trailog.ui.library

class RouteTimelineLambda5(
    val onSelect: (Long?) -> Unit,
    val selected: Long?,
    val id: Long,
) : () -> Unit {
    override operator fun invoke() {
        // With selected 3 and id 3 this passes null, but with null or 5 it passes 3.
        onSelect(if (selected == null || selected != id) id else null)
    }
}
