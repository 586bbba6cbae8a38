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
        val photo = items[index]
        val selected = photo.id == selectedId
        // Keyed on selected so the layer block is rebuilt only when selection flips, not on every
        // recomposition.
        val base = Modifier.graphicsLayer(remember(selected) { PhotoStripAlpha(selected) })
        // The selected thumbnail gets an accent outline
        val modifier = if (selected) base.border(2.dp, Tok.accent, RoundedCornerShape(8.dp)) else base
        // The click handler is remembered per selection, callback and photo, so a change to any of
        // them yields a fresh handler.
        PhotoThumb(photo, 52.dp, modifier = modifier.clickable(onClick = remember(selected, onSelect, photo) { PhotoStripSelectAction(selected, onSelect, photo) }))
    }
}
