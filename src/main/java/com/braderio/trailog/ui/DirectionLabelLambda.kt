package com.braderio.trailog.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.braderio.trailog.design.Tok

/** Row content of the direction dialog: the label for one travel direction, in the accent colour. */
@Composable
internal fun RowScope.DirectionLabel(label: (reversed: Boolean) -> String, reversed: Boolean) {
    // The caller supplies the wording, and this only chooses the text for the given direction.
    Text(label(reversed), color = Tok.accent)
}
