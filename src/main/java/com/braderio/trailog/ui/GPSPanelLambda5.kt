/*
 * Renders one of two GPS panel card bodies, chosen when invoked by the integer id given at
 * construction. The power branch maps the current power mode to three strings, then emits two
 * labelled rows and a note. The satellite branch shows a used/visible total, one row per
 * constellation and signal bars. Both read state.value during composition, so the body recomposes
 * when that State changes.
 */
package com.braderio.trailog.ui

import android.location.GnssStatus
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.location.SatelliteInfo
import com.itrailog.app.R
import java.util.TreeMap

/**
 * Body of a GPS panel card: [classId] 0 shows the location power mode,
 * any other value shows the satellite summary.
 */
internal class GPSPanelLambda5(
    private val state: State<*>,
    private val classId: Int
) : @Composable () -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (classId) {
            // The generic cast is unchecked, so the caller must pair id 0 with a Power state and
            // any other id with a satellite list.
            0 -> PowerPanelContent(state as State<LocationService.Power>)
            else -> SatellitesPanelContent(state as State<List<SatelliteInfo>>)
        }
    }

    @Composable
    private fun PowerPanelContent(state: State<LocationService.Power>) {
        val power = state.value
        // The when has no else, so it compiles only while these three branches cover every Power
        // value.
        val (modeText, powerText, noteText) = when (power) {
            LocationService.Power.RECORDING -> Triple(
                stringResource(R.string.gps_mode_recording),
                stringResource(R.string.gps_power_high),
                stringResource(R.string.gps_mode_recording_detail)
            )
            LocationService.Power.LOW_POWER -> Triple(
                stringResource(R.string.gps_mode_low_power),
                stringResource(R.string.gps_power_low),
                stringResource(R.string.gps_mode_low_power_detail)
            )
            // Idle maps to medium relative power, between recording's high and low power's low.
            LocationService.Power.IDLE -> Triple(
                stringResource(R.string.gps_mode_idle),
                stringResource(R.string.gps_power_medium),
                stringResource(R.string.gps_mode_idle_detail)
            )
        }
        Row2(stringResource(R.string.gps_location_mode), modeText)
        Row2(stringResource(R.string.gps_relative_power), powerText)
        Note(noteText)
    }

    /**
     * GPS panel — number of satellites used/visible (with per-system breakdown)
     * and a per-satellite signal-strength bar chart.
     */
    @Composable
    private fun SatellitesPanelContent(state: State<List<SatelliteInfo>>) {
        val sats = state.value
        // For example, 12 visible satellites with 8 flagged usedInFix gives used = 8; the plural
        // form is chosen by 12, and 8 and 12 are the format arguments.
        val used = sats.count { it.usedInFix }
        Row2(
            stringResource(R.string.gps_sats_used_visible),
            if (sats.isEmpty()) "--" else pluralStringResource(
                R.plurals.gps_sats_count, sats.size, used, sats.size
            )
        )
        // Group by GNSS system, ordered by constellation id.
        val bySystem = TreeMap(sats.groupBy { it.constellation })
        // TreeMap iterates keys in ascending order, so rows follow the constellation constant
        // values rather than list order; systems with no satellites get no row.
        for ((c, list) in bySystem) {
            // Any constellation id not listed here, including an unknown one, falls back to the
            // generic label.
            val sysRes = when (c) {
                GnssStatus.CONSTELLATION_GPS -> R.string.gnss_gps
                GnssStatus.CONSTELLATION_SBAS -> R.string.gnss_sbas
                GnssStatus.CONSTELLATION_GLONASS -> R.string.gnss_glonass
                GnssStatus.CONSTELLATION_QZSS -> R.string.gnss_qzss
                GnssStatus.CONSTELLATION_BEIDOU -> R.string.gnss_beidou
                GnssStatus.CONSTELLATION_GALILEO -> R.string.gnss_galileo
                GnssStatus.CONSTELLATION_IRNSS -> R.string.gnss_navic
                else -> R.string.gnss_other
            }
            // For example, 5 GPS satellites with 3 in the fix show "3 / 5".
            Row2(
                stringResource(sysRes),
                "${list.count { it.usedInFix }} / ${list.size}"
            )
        }
        // With an empty list the bars are skipped and the note below switches to the no-satellites
        // text.
        if (sats.isNotEmpty()) SatelliteBars(sats)
        Note(
            if (sats.isEmpty()) stringResource(R.string.gps_sats_none_note)
            else stringResource(R.string.gps_sats_bars_note)
        )
    }
}
