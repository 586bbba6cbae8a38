/*
 * Grades a fix into a signal level with a localized label. A missing fix or accuracy gives NONE
 * first, then no GNSS or a network provider gives NETWORK, then accuracy bands apply.
 */
package com.braderio.trailog.location

import android.location.Location
import android.location.LocationManager

import com.braderio.trailog.app.L10n
import com.itrailog.app.R

enum class SignalQuality {GOOD, FAIR, POOR, NONE, NETWORK;

    val label: String
        get() = when(this) {
            GOOD -> L10n.str(R.string.gps_good)
            FAIR -> L10n.str(R.string.gps_fair)
            POOR -> L10n.str(R.string.gps_poor)
            NONE -> L10n.str(R.string.gps_none)
            NETWORK -> L10n.str(R.string.gps_network)
        }

    companion object {
        /**
         * For a GNSS fix, 10 m gives GOOD, 12 m gives FAIR and 31 m gives POOR.
         */
        fun of(loc: Location?, gnss: Boolean): SignalQuality {
            if (loc == null || !loc.hasAccuracy()) return NONE
            if (!gnss || loc.provider == LocationManager.NETWORK_PROVIDER) return NETWORK
            return when {
                loc.accuracy <= 10f -> GOOD
                loc.accuracy <= 30f -> FAIR
                else -> POOR
            }
        }
    }
}
