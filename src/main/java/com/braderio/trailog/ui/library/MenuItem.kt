package com.braderio.trailog.ui.library

/**
 * One menu entry: its title, an optional glyph, a check mark slot when [checked] is not null, and
 * whether it is enabled or destructive ([danger], drawn red).
 */
class MenuItem(
    label: String,
    val icon: String? = null,
    val checked: Boolean? = null,
    val enabled: Boolean = true,
    val danger: Boolean = false,
    val onClick: () -> Unit,
) {
    /**
     * The label is kept only as title; it is not itself a property.
     */
    val title: String = label
}
