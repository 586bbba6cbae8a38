package com.braderio.trailog.photos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.Tok

/**
 * Renders one thumbnail of the strip; a thumbnail counts as selected only when its id equals
 * selectedId.
 */
internal class PhotoStripItem(
    private val items: List<TrackPhoto>,
    private val selectedId: Long,
    private val onSelect: (TrackPhoto) -> Unit
) {
    @Composable
    operator fun invoke(index: Int) {
        val it = items[index]
        val sel = it.id == selectedId
        // Keyed on sel so the layer block is rebuilt only when selection flips, not on every
        // recomposition.
        val mod0 = Modifier.graphicsLayer(remember(sel) { PhotoStripAlpha(sel) })
        // The selected thumbnail gets an accent outline
        val mod = if (sel) mod0.border(2.dp, Tok.accent, RoundedCornerShape(8.dp)) else mod0
        // The click handler is remembered per selection, callback and photo, so a change to any of
        // them yields a fresh handler.
        PhotoThumb(it, 52.dp, modifier = mod.clickable(onClick = remember(sel, onSelect, it) { PhotoStripSelectAction(sel, onSelect, it) }))
    }
}
