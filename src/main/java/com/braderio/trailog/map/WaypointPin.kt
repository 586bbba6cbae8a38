package com.braderio.trailog.map

import androidx.compose.ui.graphics.Color
import com.braderio.trailog.model.LatLon

// One waypoint pin on the map: its id, position, fill colour, and the compact and selected flags.
data class WaypointPin(
    /**
     * Part of equality together with all the other fields, so changing the compact or selected
     * flag makes a different pin.
     */
    val id: Long,
    val coordinate: LatLon,
    val color: Color,
    val compact: Boolean,
    val selected: Boolean,
)
