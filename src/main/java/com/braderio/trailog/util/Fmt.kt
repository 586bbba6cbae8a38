@file:JvmName("Fmt")

package com.braderio.trailog.util

import com.braderio.trailog.model.LatLon
import java.time.ZoneId
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

// Display formatting of measurements. The enum branches go through Fmt$WhenMappings.

private fun metric(units: UnitSystem) = `Fmt$WhenMappings`.`$EnumSwitchMapping$0`[units.ordinal] == 1

/**
 * Uses the device locale, so the decimal separator follows it, e.g. "1,25 km". The clock-like
 * values below use Locale.US instead.
 */
private fun num(format: String, value: Double) = String.format(Locale.getDefault(), format, value)

/** Metres as m / km, or ft / mi: whole small units below 1 km (0.1 mi), then one or two decimals. */
fun distance(meters: Double, units: UnitSystem): Measure =
    if (metric(units)) {
        when {
            // %.0f rounds: 999.6 m shows as "1000 m", 1234 m as "1.23 km", and 12345 m as "12.3
            // km".
            meters < 1000.0 -> Measure(num("%.0f", meters), "m")
            meters < 10_000.0 -> Measure(num("%.2f", meters / 1000.0), "km")
            else -> Measure(num("%.1f", meters / 1000.0), "km")
        }
    } else {
        // At 1609.344 m to the mile, the feet range ends near 161 m: 100 m shows as "328 ft".
        val miles = meters / 1609.344
        when {
            miles < 0.1 -> Measure(num("%.0f", meters * 3.28084), "ft")
            miles < 10.0 -> Measure(num("%.2f", miles), "mi")
            else -> Measure(num("%.1f", miles), "mi")
        }
    }

/** Metres per second as km/h or mph, one decimal; a negative (unknown) speed shows as 0. */
fun speed(metersPerSecond: Double, units: UnitSystem): Measure {
    val mps = metersPerSecond.coerceAtLeast(0.0)
    // 10 m/s shows as "36.0 km/h" or "22.4 mph".
    return if (metric(units)) Measure(num("%.1f", mps * 3.6), "km/h") else Measure(num("%.1f", mps * 2.236936), "mph")
}

fun speed(metersPerSecond: Float, units: UnitSystem): Measure = speed(metersPerSecond.toDouble(), units)

/** Whole metres or feet; no altitude shows as "--". */
fun altitude(meters: Double?, units: UnitSystem): Measure {
    val unit = if (metric(units)) "m" else "ft"
    if (meters == null) return Measure("--", unit)
    return Measure(num("%.0f", if (metric(units)) meters else meters * 3.28084), unit)
}

/** Minutes per km or mile as m:ss; standing still has no pace ("--"). */
fun pace(metersPerSecond: Double, units: UnitSystem): Measure {
    val unit = if (metric(units)) "/km" else "/mi"
    // Under 0.1 m/s the pace would pass 166:40 per km, so it is shown as none.
    if (metersPerSecond < 0.1) return Measure("--", unit)
    // 3 m/s gives 333 s, shown as "5:33 /km". Minutes are not capped at 59.
    val seconds = ((if (metric(units)) 1000.0 else 1609.344) / metersPerSecond).roundToLong()
    return Measure(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), unit)
}

/** A GPS accuracy radius, e.g. "5 m" or "16 ft". */
fun accuracy(meters: Double, units: UnitSystem): String {
    // Same rounding as altitude: whole metres or whole feet.
    val m = altitude(meters, units)
    return "${m.value} ${m.unit}"
}

fun accuracy(meters: Float, units: UnitSystem): String = accuracy(meters.toDouble(), units)

/** Seconds as h:mm:ss, or m:ss under an hour. */
fun tripDuration(seconds: Double): String {
    // Truncates where [duration] rounds: 3599.6 s shows "59:59" here but "1h 00m" there. Negatives
    // show "0:00".
    val total = seconds.coerceAtLeast(0.0).toLong()
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
}

/** A short span: "1h 05m", "4m 12s" or "9s". */
fun duration(seconds: Double): String {
    val total = seconds.coerceAtLeast(0.0).roundToLong()
    return when {
        // Above an hour the seconds are dropped and minutes truncate: 3725 s shows "1h 02m".
        total >= 3600 -> String.format(Locale.US, "%dh %02dm", total / 3600, total % 3600 / 60)
        total >= 60 -> String.format(Locale.US, "%dm %02ds", total / 60, total % 60)
        else -> "${total}s"
    }
}

/** One latitude or longitude with its hemisphere letter ([positive] for >= 0, else [negative]). */
fun coordinate(value: Double, format: CoordinateFormat, positive: String, negative: String): String {
    // -0.0 counts as >= 0, so it takes the positive letter.
    val hemisphere = if (value >= 0) positive else negative
    val a = abs(value)
    return when (`Fmt$WhenMappings`.`$EnumSwitchMapping$1`[format.ordinal]) {
        2 -> {
            var deg = a.toInt()
            var min = (a - deg) * 60.0
            // Rounding to three decimals can reach 60'; carry it into the degrees.
            if (min >= 59.9995) { deg += 1; min = 0.0 }
            // %06.3f pads minutes to two whole digits: 5.5′ prints as "05.500′".
            String.format(Locale.US, "%d°%06.3f′ %s", deg, min, hemisphere)
        }
        3 -> {
            // Rounded once, in tenths of a second, so the seconds never reach 60: 0.5° is 18000
            // tenths, "0°30′00.0″".
            var total = Math.round(a * 36000.0)  // tenths of a second
            val deg = total / 36000
            total %= 36000
            String.format(Locale.US, "%d°%02d′%04.1f″ %s", deg, total / 600, (total % 600) / 10.0, hemisphere)
        }
        else -> String.format(Locale.US, "%.6f° %s", a, hemisphere)
    }
}

/** Initial great-circle bearing from [from] to [to], in degrees 0..360 clockwise from north. */
fun bearing(from: LatLon, to: LatLon): Double {
    val lat1 = Math.toRadians(from.latitude)
    val lat2 = Math.toRadians(to.latitude)
    val dLon = Math.toRadians(to.longitude - from.longitude)
    val y = sin(dLon) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
    // atan2 gives -180..180; adding 360 before the modulo maps -90 to 270.
    return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
}

/** The nearest of the eight compass points, e.g. 350° gives "N". */
fun compassName(degrees: Double): String =
    arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")[(((degrees % 360.0 + 360.0) % 360.0 + 22.5) / 45.0).toInt() % 8]

/** "1.25 km · 45° NE" from [position] to [target]; null without a position. */
fun rangeBearing(position: LatLon?, target: LatLon, units: UnitSystem): String? {
    if (position == null) return null
    // distanceBetween fills only result[0] when the array has one slot.
    val result = FloatArray(1)
    android.location.Location.distanceBetween(position.latitude, position.longitude, target.latitude, target.longitude, result)
    val d = distance(result[0].toDouble(), units)
    val heading = bearing(position, target)
    // A heading of 359.6° rounds to 360 and prints as 0°.
    return "${d.value} ${d.unit} · ${heading.roundToLong() % 360}° ${compassName(heading)}"
}

/** Clock time of [millis] in [zone], in the locale's 12- or 24-hour form. */
fun timeLabel(millis: Long, zone: ZoneId): String = DateFmt.format("jm", millis, zone)
