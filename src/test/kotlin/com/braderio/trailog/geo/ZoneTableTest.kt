package com.braderio.trailog.geo

import org.junit.Assert.assertEquals
import org.junit.Test

class ZoneTableTest {
    /**
     * A null zone gives a null id.
     */
    private fun zone(lat: Double, lon: Double, country: String?) = ZoneTable.zone(lat, lon, country)?.id

    @Test
    fun zonesAtBorders() {
        // Either side of the Spanish–Portuguese border (Badajoz, Elvas): the country picks the rows.
        assertEquals("Europe/Madrid", zone(38.88, -6.97, "ES"))
        // The lowercase "pt" still selects Portugal's rows.
        assertEquals("Europe/Lisbon", zone(38.88, -7.16, "pt"))
        // Without a country the whole table is searched, and Lisbon is nearer than Madrid.
        assertEquals("Europe/Lisbon", zone(38.88, -6.97, null))
        // Either side of the midpoint between Perth and Eucla, in one country.
        assertEquals("Australia/Perth", zone(-31.9, 122.3, "AU"))
        // 0.15° east of the Perth check is enough to cross that midpoint.
        assertEquals("Australia/Eucla", zone(-31.9, 122.45, "AU"))
        // China is one zone, even next to the Urumqi reference point.
        assertEquals("Asia/Shanghai", zone(43.8, 87.58, "CN"))
    }
}
