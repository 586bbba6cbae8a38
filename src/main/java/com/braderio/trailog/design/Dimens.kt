package com.braderio.trailog.design

import androidx.compose.ui.unit.dp

/** Corner radii. */
object Radius {
    // Floating groups such as the map controls.
    val xl = 16.dp
}

/** Spacing of sheet content. */
object Dimens {
    // Horizontal inset of a sheet's content, and its top and bottom margin.
    val cardPad = 20.dp
    /**
     * The edge inset of screen-level content, 4 dp tighter than a sheet's cardPad.
     */
    val screenGutter = 16.dp

    // Between a label and what it labels, between items, and between sections.
    val labelGap = 8.dp
    val itemGap = 12.dp
    val sectionGap = 24.dp
}
