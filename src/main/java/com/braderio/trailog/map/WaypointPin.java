package com.braderio.trailog.map;

import androidx.compose.ui.graphics.Color;

import com.braderio.trailog.model.LatLon;

// One waypoint pin on the map: its id, position, fill colour, and the compact and selected flags.
public final class WaypointPin {
    public final long color;
    public final boolean compact;
    public final LatLon coordinate;
    /**
     * Part of equality together with all the other fields, so changing the compact or selected
     * flag makes a different pin.
     */
    public final long id;
    public final boolean selected;

    public WaypointPin(long id, LatLon coordinate, long color, boolean compact, boolean selected) {
        this.id = id;
        this.coordinate = coordinate;
        this.color = color;
        this.compact = compact;
        this.selected = selected;
    }

    public final String toString() {
        return "WaypointPin(id=" + this.id + ", coordinate=" + this.coordinate + ", color=" + Color.toString_impl(this.color) + ", compact=" + this.compact + ", selected=" + this.selected + ")";
    }

    public final int hashCode() {
        return (((((((Long.hashCode(this.id) * 31) + this.coordinate.hashCode()) * 31) + Long.hashCode(this.color)) * 31) + Boolean.hashCode(this.compact)) * 31) + Boolean.hashCode(this.selected);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WaypointPin)) {
            return false;
        }
        WaypointPin waypointPin = (WaypointPin) other;
        // Colour is compared with Color.equals_impl0 rather than raw ==.
        return this.id == waypointPin.id && this.coordinate.equals(waypointPin.coordinate) && Color.equals_impl0(this.color, waypointPin.color) && this.compact == waypointPin.compact && this.selected == waypointPin.selected;
    }
}
