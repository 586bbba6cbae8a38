/*
 * Builds KML text for a recorded track or for a bare set of waypoints, and can wrap such text in a
 * KMZ zip archive. The track form writes a header with three shared styles and one track placemark
 * whose MultiGeometry holds one LineString per segment. It then adds start and end point
 * placemarks and one placemark per waypoint. Coordinates are written as longitude,latitude with an
 * optional altitude, formatted with the US locale so decimals use a dot. To get a zipped file,
 * pass the string returned by kml into kmz.
 */
package com.braderio.trailog.util

import com.braderio.trailog.app.L10n
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.model.displayName
import com.itrailog.app.R

import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object KMLExporter {
    /**
     * UTC timestamp formatter for the track's TimeSpan; for example, epoch millis 0 becomes
     * 1970-01-01T00:00:00Z.
     */
    val iso: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .withZone(ZoneOffset.UTC)

    fun kml(track: Track, points: ArrayList<GeoPoint>, waypoints: List<Waypoint>, unitSystem: UnitSystem): String {
        val distance = distance(track.distance, unitSystem)
        val avg = speed(track.averageSpeed, unitSystem)
        val max = speed(track.maxSpeed, unitSystem)
        val ascent = altitude(track.ascent, unitSystem)
        val descent = altitude(track.descent, unitSystem)
        // Holds one localized line per statistic; listOfNotNull drops the place line when
        // placeName is null, and the lines are joined with newlines inside the CDATA block.
        val description = listOfNotNull(
            field(R.string.export_start, DateFmt.format("yMMMdjm", track.startDate)),
            field(R.string.stat_distance, "${distance.value} ${distance.unit}"),
            field(R.string.stat_trip_time, tripDuration(track.movingTime)),
            field(R.string.stat_avg_speed, "${avg.value} ${avg.unit}"),
            field(R.string.stat_max_speed, "${max.value} ${max.unit}"),
            field(R.string.stat_ascent, "${ascent.value} ${ascent.unit}"),
            field(R.string.stat_descent, "${descent.value} ${descent.unit}"),
            track.placeName?.let { field(R.string.export_place, it) }
        ).joinToString("\n")

        // Initial capacity allows about 40 characters per coordinate on top of a fixed header
        // budget, to limit regrowth of the buffer.
        val out = StringBuilder(2048 + points.size * 40)
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        out.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n  <Document>\n")
        out.append("    <name>").append(escape(track.displayName)).append("</name>\n")
        out.append("    <Style id=\"track\">\n      <LineStyle><color>ff303bff</color><width>4</width></LineStyle>\n    </Style>\n")
        out.append("    <Style id=\"start\">\n      <IconStyle><scale>1.1</scale><Icon><href>http://maps.google.com/mapfiles/kml/paddle/grn-circle.png</href></Icon></IconStyle>\n    </Style>\n")
        out.append("    <Style id=\"end\">\n      <IconStyle><scale>1.1</scale><Icon><href>http://maps.google.com/mapfiles/kml/paddle/red-square.png</href></Icon></IconStyle>\n    </Style>\n")

        out.append("    <Placemark>\n")
        out.append("      <name>").append(escape(track.displayName)).append("</name>\n")
        out.append("      <description><![CDATA[").append(description).append("]]></description>\n")
        // When endDate is null the span ends at startDate, which gives a zero-length TimeSpan.
        out.append("      <TimeSpan><begin>").append(iso.format(Instant.ofEpochMilli(track.startDate)))
            .append("</begin><end>").append(iso.format(Instant.ofEpochMilli(track.endDate ?: track.startDate)))
            .append("</end></TimeSpan>\n")
        out.append("      <styleUrl>#track</styleUrl>\n      <MultiGeometry>\n")
        // Points are grouped by segment number and written in ascending segment order, each
        // segment as its own LineString, and the list order is kept within a segment; for example,
        // points in segments 2, 0, 2 give two LineStrings with segment 0 first.
        points.groupBy { it.segment }.toSortedMap().forEach { (_, segment) ->
            out.append("          <LineString><tessellate>1</tessellate><altitudeMode>")
                .append("clampToGround").append("</altitudeMode><coordinates>")
            segment.forEachIndexed { index, p ->
                if (index > 0) out.append(' ')
                out.append(coordinate(p))
            }
            out.append("</coordinates></LineString>\n")
        }
        out.append("      </MultiGeometry>\n    </Placemark>\n")

        // The start marker uses the first point, and the end marker is added only when there are
        // two or more points, so a one-point track gets no second marker at the same spot.
        points.firstOrNull()?.let { out.append(placemark(L10n.str(R.string.export_start_point), "start", it)) }
        if (points.size > 1) out.append(placemark(L10n.str(R.string.export_end_point), "end", points.last()))
        waypoints.forEach { waypoint ->
            out.append(waypointPlacemark(waypoint))
        }
        out.append("  </Document>\n</kml>\n")
        return out.toString()
    }

    /**
     * Stores the KML as a single UTF-8 doc.kml entry; closing the zip through use finishes the
     * archive before the buffer is read.
     */
    fun kmz(kml: String): ByteArray {
        val buffer = ByteArrayOutputStream()
        ZipOutputStream(buffer).use { zip ->
            zip.putNextEntry(ZipEntry("doc.kml"))
            zip.write(kml.toByteArray(Charsets.UTF_8))
            zip.closeEntry()
        }
        return buffer.toByteArray()
    }

    // Document holding only the given waypoints as placemarks.
    fun kml(name: String, waypoints: List<Waypoint>): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n  <Document>\n")
        append("    <name>").append(escape(name)).append("</name>\n")
        append(waypoints.joinToString("") { waypointPlacemark(it) })
        append("  </Document>\n</kml>\n")
    }

    /**
     * Altitude is written only when verticalAccuracy is non-negative; otherwise the tuple has two
     * values, for example 8.5000000,47.3000000.
     */
    fun coordinate(point: GeoPoint): String =
        if (point.verticalAccuracy >= 0) {
            f("%.7f,%.7f,%.1f", point.longitude, point.latitude, point.altitude)
        } else {
            f("%.7f,%.7f", point.longitude, point.latitude)
        }
    /**
     * The style argument must match a Style id written by the track form (start or end) for its
     * icon to resolve.
     */
    fun placemark(name: String, style: String, point: GeoPoint): String =
        "    <Placemark><name>$name</name><styleUrl>#$style</styleUrl><Point><coordinates>${coordinate(point)}</coordinates></Point></Placemark>\n"
    fun waypointPlacemark(waypoint: Waypoint): String {
        // Elevation, when present, becomes the third coordinate value with one decimal place.
        val point = waypoint.elevation?.let { f("%.7f,%.7f,%.1f", waypoint.longitude, waypoint.latitude, it) } ?: f("%.7f,%.7f", waypoint.longitude, waypoint.latitude)
        // A missing note yields an empty string, so no description element is written.
        val desc = waypoint.note?.let { "<description><![CDATA[$it]]></description>" }.orEmpty()
        return "    <Placemark><name>${escape(waypoint.displayName)}</name>$desc<Point><coordinates>$point</coordinates></Point></Placemark>\n"
    }
    /**
     * Fills the export_field template with the label looked up by resource id and the given value.
     */
    private fun field(resourceId: Int, value: String): String = L10n.str(R.string.export_field, L10n.str(resourceId), value)
    /**
     * Ampersands are replaced first so the entities added by the later replacements are not
     * escaped a second time.
     */
    fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    /**
     * The fixed US locale keeps a dot as the decimal separator whatever the device locale is.
     */
    fun f(format: String, vararg args: Any): String = String.format(Locale.US, format, *args)
}
