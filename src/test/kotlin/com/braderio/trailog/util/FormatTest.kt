/*
 * Checks the unit-formatting helpers against fixed strings: distance and pace in metric and
 * imperial, coordinates in three notations, and bearings with their compass names.
 */
package com.braderio.trailog.util

import com.braderio.trailog.model.LatLon
import com.braderio.trailog.util.UnitSystem.IMPERIAL
import com.braderio.trailog.util.UnitSystem.METRIC
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatTest {
    /**
     * Pins the default locale so formatted numbers use a decimal point, matching the literal
     * strings below.
     */
    init { Locale.setDefault(Locale.US) }

    @Test fun distanceSwitchesUnitsAtThresholds() {
        assertEquals(Measure("999", "m"), distance(999.0, METRIC))
        assertEquals(Measure("1.00", "km"), distance(1000.0, METRIC))
        assertEquals(Measure("12.3", "km"), distance(12_345.0, METRIC))
        // 100 m is 328.08 ft, shown whole; 1609.344 m is exactly one mile, where mi takes over.
        assertEquals(Measure("328", "ft"), distance(100.0, IMPERIAL))
        assertEquals(Measure("1.00", "mi"), distance(1609.344, IMPERIAL))
        assertEquals(Measure("12.4", "mi"), distance(20_000.0, IMPERIAL))
    }

    @Test fun paceIsMinutesPerUnit() {
        // 3 m/s takes 333.3 s per km, shown as 5:33; 2.68224 m/s takes 600 s per mile.
        assertEquals(Measure("5:33", "/km"), pace(3.0, METRIC))
        assertEquals(Measure("10:00", "/mi"), pace(2.68224, IMPERIAL))
        assertEquals(Measure("--", "/km"), pace(0.05, METRIC))
    }

    @Test fun coordinatesRoundAndCarry() {
        assertEquals("47.500000° N", coordinate(47.5, CoordinateFormat.DECIMAL, "N", "S"))
        assertEquals("8°15.000′ W", coordinate(-8.25, CoordinateFormat.DM, "E", "W"))
        // 59.999994 minutes round to 60.000, so the degree carries to 48.
        assertEquals("48°00.000′ N", coordinate(47.9999999, CoordinateFormat.DM, "N", "S"))
        assertEquals("8°30′45.0″ E", coordinate(8.5125, CoordinateFormat.DMS, "E", "W"))
        assertEquals("48°00′00.0″ N", coordinate(47.99999, CoordinateFormat.DMS, "N", "S"))
    }

    @Test fun bearingAndCompass() {
        assertEquals(listOf(0L, 90L, 180L, 270L),
            listOf(1.0 to 0.0, 0.0 to 1.0, -1.0 to 0.0, 0.0 to -1.0).map { Math.round(bearing(LatLon(0.0, 0.0), LatLon(it.first, it.second))) })
        // 22.4 stays N while 22.5 already gives NE; -45 wraps round to NW.
        assertEquals(listOf("N", "N", "NE", "E", "S", "NW"), listOf(350.0, 22.4, 22.5, 90.0, 200.0, -45.0).map { compassName(it) })
    }
}
