package com.braderio.trailog.ui

import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.design.DarkSheetWindow
import com.braderio.trailog.design.SpinningGlobe
import com.braderio.trailog.design.SheetHeader
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.design.getColor
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.location.SatelliteInfo
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.accuracy
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.coordinate
import com.braderio.trailog.util.speed
import com.itrailog.app.R
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max

/**
 * The GPS panel, opened from the top bar's signal badge: the signal quality with the horizontal
 * accuracy, then the sections power, satellites, accuracy, accuracy trend, current fix and the
 * legend of the signal qualities. A clock ticking once a second keeps the trend's time window
 * current.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GPSPanel(onDismiss: () -> Unit) {
    val service = AppServices.location
    val location = service.latest.collectAsState()
    val units = AppServices.settings.units.collectAsState()
    val warning = service.lastError.collectAsState()
    val power = service.power.collectAsState()
    val satellites = service.satellites.collectAsState()
    val fixes = service.fixLog.collectAsState()
    val locating = service.authorized.collectAsState()
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { GPSPanelGPSPanelClosure1x1(now, 0)(this) }
    val quality = SignalQuality.of(location.value, service.hasGNSS)
    ModalBottomSheet(onDismissRequest = onDismiss,
                     sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                     containerColor = Tok.background, contentColor = Tok.textPrimary,
                     dragHandle = { BottomSheetDefaults.DragHandle() }) {
        DarkSheetWindow()
        // The header stays above the scrolled content.
        SheetHeader(stringResource(R.string.gps_title), onDismiss)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The globe spins for any quality other than NONE. Its colour comes from the quality.
                SpinningGlobe(quality != SignalQuality.NONE, 64.dp, quality.getColor())
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(quality.label, color = Tok.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                    // A location without accuracy is treated like no location: both show the
                    // no-fix text instead of a horizontal accuracy.
                    val fix = location.value?.takeIf { it.hasAccuracy() }
                    Text(
                        if (fix != null) stringResource(R.string.gps_horizontal_accuracy, accuracy(fix.accuracy, units.value))
                        else stringResource(R.string.gps_no_fix_yet),
                        color = Tok.textSecondary, style = Typeface.numeral(15f).copy(fontWeight = FontWeight.Normal),
                    )
                    if (quality == SignalQuality.NETWORK) Note(stringResource(R.string.gps_network_note))
                    // A null warning shows nothing; any other text is drawn in the poor-signal colour.
                    warning.value?.let { Text(it, color = Tok.signalPoor, fontSize = 13.sp) }
                }
            }
            // Sections appear in a fixed order: power, satellites, accuracy, trend, current fix,
            // legend. The accuracy and current-fix sections read the location as it is, not the
            // accuracy-filtered one above.
            Section(stringResource(R.string.gps_power)) { GPSPanelLambda5(power, 0)() }
            Section(stringResource(R.string.gps_satellites)) { GPSPanelLambda5(satellites, 1)() }
            Section(stringResource(R.string.gps_accuracy)) { FixAccuracy(location.value, units.value) }
            Section(stringResource(R.string.gps_trend)) { FixTrend(fixes.value, now.longValue, units.value) }
            Section(stringResource(R.string.gps_current_fix)) { CurrentFix(location.value, units.value, locating.value) }
            Section(stringResource(R.string.gps_legend)) { SignalLegend(quality, units.value) }
        }
    }
}

/** A titled group of the GPS panel: the title above a rounded surface holding [content]. */
@Composable
fun Section(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = Tok.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp))
        Column(
            Modifier.fillMaxWidth().background(Tok.surface, RoundedCornerShape(12.dp)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) { content() }
    }
}

/** A label at the start and its value at the end of one line. */
@Composable
fun Row2(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Tok.textSecondary, fontSize = 14.sp)
        Text(value, color = Tok.textPrimary, style = Typeface.numeral(14f))
    }
}

/** A small explanatory text. */
@Composable
fun Note(text: String) {
    Text(text, color = Tok.textSecondary, fontSize = 12.sp, lineHeight = 16.sp)
}

/** One bar per satellite, its height the signal strength, filled in the accent colour when used in the fix. */
@Composable
fun SatelliteBars(sats: List<SatelliteInfo>) {
    Canvas(Modifier.fillMaxWidth().height(56.dp)) { ListFunctionLambda(sats, 0)(this) }
}

/**
 * The horizontal accuracy of the fixes over time, between a bottom and a top line; the top line
 * stands at the worst accuracy rounded up to ten metres or feet, and is labelled.
 */
@Composable
fun TrendChart(samples: ArrayList<LocationService.FixSample>, units: UnitSystem) {
    val scale = if (units == UnitSystem.METRIC) 1.0 else 3.28084
    val maxValue = max(10.0, ceil(samples.maxOf { it.horizontal } * scale / 10.0) * 10.0)
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(ChartsLambda1(altitude(0.0, units).unit, 0)(maxValue) as String, color = Tok.textSecondary, fontSize = 11.sp)
        Canvas(Modifier.fillMaxWidth().height(80.dp)) { AccuracyChartLambda(samples, scale, maxValue)(this) }
    }
}

/** The accuracy section: horizontal and vertical accuracy, and the speed and heading tolerances. */
@Composable
private fun FixAccuracy(location: Location?, units: UnitSystem) {
    // Horizontal accuracy is shown only when the fix reports one; otherwise, as with no fix at
    // all, the row shows "--".
    val horizontal = location?.takeIf { it.hasAccuracy() }
    Row2(stringResource(R.string.gps_horizontal), if (horizontal != null) accuracy(horizontal.accuracy.toDouble(), units) else "--")
    // Vertical, speed and heading rows tell two cases apart: no fix gives "--", while a fix
    // without that accuracy gives the not-available string.
    val na = stringResource(R.string.gps_na)
    Row2(stringResource(R.string.gps_vertical), when {
        location == null -> "--"
        location.hasVerticalAccuracy() -> accuracy(location.verticalAccuracyMeters.toDouble(), units)
        else -> na
    })
    // Speed accuracy is shown as a ± tolerance, e.g. "±1.2 km/h".
    Row2(stringResource(R.string.gps_speed), when {
        location == null -> "--"
        location.hasSpeedAccuracy() -> speed(location.speedAccuracyMetersPerSecond.toDouble(), units).let { "\u00b1${it.value} ${it.unit}" }
        else -> na
    })
    Row2(stringResource(R.string.gps_heading), when {
        location == null -> "--"
        location.hasBearingAccuracy() -> String.format(Locale.US, "\u00b1%.0f\u00b0", location.bearingAccuracyDegrees)
        else -> na
    })
}

/** The trend section: the chart of the last ten minutes' fixes and the count of the last minute's. */
@Composable
private fun FixTrend(fixes: List<LocationService.FixSample>, now: Long, units: UnitSystem) {
    // Only fixes from the last ten minutes go into the trend, and a trend needs two of them.
    val recent = ArrayList(fixes.filter { now - it.time <= 600_000L })
    if (recent.size > 1) TrendChart(recent, units) else Note(stringResource(R.string.gps_trend_empty))
    val count = recent.count { now - it.time <= 60_000L }
    Row2(stringResource(R.string.gps_fixes_last_minute), pluralStringResource(R.plurals.gps_fix_count, count, count))
    Note(stringResource(R.string.gps_trend_note))
}

/** The current fix: position, altitudes, speed, heading, source, age and mock flag; without one, the status. */
@Composable
private fun CurrentFix(loc: Location?, units: UnitSystem, locating: Boolean) {
    if (loc == null) {
        // With no location, not locating is reported as needing permission.
        Row2(stringResource(R.string.gps_status),
            stringResource(if (locating) R.string.gps_locating else R.string.gps_needs_permission))
        return
    }
    // The decimal format is fixed here whatever the settings say; only the altitude and speed
    // follow the unit system.
    Row2(stringResource(R.string.gps_latitude), coordinate(loc.latitude, CoordinateFormat.DECIMAL, "N", "S"))
    Row2(stringResource(R.string.gps_longitude), coordinate(loc.longitude, CoordinateFormat.DECIMAL, "E", "W"))
    Row2(stringResource(R.string.gps_datum), "WGS‑84")
    // Prefer the mean-sea-level altitude where the platform provides it (API 34), else the
    // ellipsoid altitude.
    val raw: Double? = if (!loc.hasAltitude()) null
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && loc.hasMslAltitude()) loc.mslAltitudeMeters
        else loc.altitude
    val altitude = altitude(raw, units)
    Row2(stringResource(R.string.gps_altitude), "${altitude.value} ${altitude.unit}")
    if (loc.hasAltitude()) {
        val ellipsoid = altitude(loc.altitude, units)
        Row2(stringResource(R.string.gps_ellipsoid_height), "${ellipsoid.value} ${ellipsoid.unit}")
    }
    val na = stringResource(R.string.gps_na)
    Row2(stringResource(R.string.gps_speed), if (loc.hasSpeed()) speed(loc.speed, units).let { "${it.value} ${it.unit}" } else na)
    // Bearing below 0.5 m/s of speed is noise, so the heading shows as not available even when a
    // bearing is reported.
    Row2(stringResource(R.string.gps_heading),
        if (loc.hasBearing() && loc.speed > 0.5f) "%.0f\u00B0".format(Locale.US, loc.bearing) else na)
    // Other providers, such as "fused", are shown under their raw name, and a null provider as "--".
    Row2(stringResource(R.string.gps_source), when (loc.provider) {
        LocationManager.GPS_PROVIDER -> "GPS"
        LocationManager.NETWORK_PROVIDER -> stringResource(R.string.gps_source_network)
        else -> loc.provider ?: "--"
    })
    // Both readings come from the elapsed-realtime clock, so wall-clock changes do not move the age.
    val ageSec = (SystemClock.elapsedRealtimeNanos() - loc.elapsedRealtimeNanos) / 1_000_000_000L
    Row2(stringResource(R.string.gps_updated), stringResource(R.string.time_seconds_ago, max(0L, ageSec).toInt()))
    // isMock exists only from API 31.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        Row2(stringResource(R.string.gps_mock), stringResource(if (loc.isMock) R.string.common_yes else R.string.common_no))
    }
}

/** The legend: each signal quality with its globe and accuracy limits, the current one badged. */
@Composable
private fun SignalLegend(current: SignalQuality, units: UnitSystem) {
    // Legend thresholds are 10 and 30 metres, converted to the chosen units.
    val goodLimit = accuracy(10.0, units)
    val poorLimit = accuracy(30.0, units)
    val legend = listOf(
        SignalQuality.GOOD to stringResource(R.string.gps_legend_good, goodLimit),
        SignalQuality.FAIR to stringResource(R.string.gps_legend_fair, goodLimit, poorLimit),
        SignalQuality.POOR to stringResource(R.string.gps_legend_poor, poorLimit),
        SignalQuality.NETWORK to stringResource(R.string.gps_legend_network),
        SignalQuality.NONE to stringResource(R.string.gps_legend_none),
    )
    for ((quality, description) in legend) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            SpinningGlobe(quality != SignalQuality.NONE, 28.dp, quality.getColor())
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(quality.label, color = Tok.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // Badge on the quality the receiver currently reports.
                    if (quality == current) {
                        Text(stringResource(R.string.gps_current_badge),
                            Modifier.background(Tok.accent, CircleShape).padding(horizontal = 6.dp, vertical = 1.dp),
                            color = Tok.onAccent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                Note(description)
            }
        }
    }
    Note(stringResource(R.string.gps_legend_footer))
}
