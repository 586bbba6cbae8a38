/*
 * Immutable value pairing a day number with a coordinate; two marks are equal, and hash alike,
 * only when both the number and the coordinate match.
 */
package com.braderio.trailog.map;

import com.braderio.trailog.model.LatLon;

// One ordinal day marker: the day number and the point it sits on.
public final class DayMark {
    public final int number;
    public final LatLon coordinate;

    public DayMark(int number, LatLon coordinate) {
        this.number = number;
        this.coordinate = coordinate;
    }

    public final String toString() {
        return "DayMark(number=" + this.number + ", coordinate=" + this.coordinate + ")";
    }

    public final int hashCode() {
        // Combines the fields as number * 31 + coordinate hash, so the coordinate must be non-null
        // here and in equals.
        return (Integer.hashCode(this.number) * 31) + this.coordinate.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DayMark)) {
            return false;
        }
        DayMark dayMark = (DayMark) other;
        return this.number == dayMark.number && this.coordinate.equals(dayMark.coordinate);
    }
}
