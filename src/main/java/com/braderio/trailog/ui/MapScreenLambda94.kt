/*
 * Holds one track chip's arguments and, when invoked inside composition, calls TrackChip with them
 * unchanged, in the same order.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.braderio.trailog.model.Track

// Recomposes a track chip with the captured arguments.
class MapScreenLambda94(
    val track: Track,
    val selected: Boolean,
    val enabled: Boolean,
    val color: Color,
    val onClick: (Long) -> Unit,
    val onLongClick: (Long) -> Unit,
) {

    @Composable
    operator fun invoke() {
        TrackChip(track, selected, enabled, color, onClick, onLongClick)
    }
}
