/*
 * Turns the bytes of a GPX, KML or KMZ file into a ParsedFile of tracks and waypoints. The format
 * comes from the filename extension or else from the leading bytes, and KMZ is first reduced to
 * its inner KML entry. The XML is streamed through a pull parser that hands each lowercased start
 * tag, and each end tag with the text gathered just before it, to a format-specific handler. Each
 * handler builds its open track, segment, point or placemark across these calls and commits it
 * when the closing tag arrives, so a fresh handler is made for every document. Timestamps go
 * through date, which tries a hand-rolled UTC reader before OffsetDateTime.
 */
package com.braderio.trailog.util

import android.util.Xml
import java.io.ByteArrayInputStream
import java.time.OffsetDateTime
import java.util.zip.ZipInputStream
import kotlin.math.min
import org.xmlpull.v1.XmlPullParser

/**
 * Parses GPX / KML / KMZ track files into plain point / waypoint data models.
 *
 * Extracted fields:
 *   - GPX: trk/rte → segments of points (ele, time) and the track name;
 *          wpt → coordinates / name / ele / time, <sym> symbol, <cmt>/<desc> note
 *   - KML: LineString <coordinates> (elevation optional), one segment per element;
 *          KMZ = ZIP containing doc.kml
 */
internal object TrackFileParser {

    internal enum class Format { GPX, KML, KMZ }

    /** Dispatches by extension with a content-based fallback. */
    fun parse(filename: String, data: ByteArray): ParsedFile {
        // A gpx, kml or kmz extension in any letter case decides the format; only other extensions
        // fall back to content sniffing, which can throw UNSUPPORTED_FORMAT.
        val format = format(filename, data)
        val parsed = when (format) {
            Format.GPX -> parseXML(data, GPXHandler())
            Format.KML -> parseXML(data, KMLHandler())
            // KMZ bytes are first reduced to one inner KML entry, so both KML paths share the same
            // handler.
            Format.KMZ -> parseXML(unzipKMLEntry(data), KMLHandler())
        }
        // Tracks whose pointCount is 1 or 0 are dropped here; waypoints are passed through as
        // parsed.
        val tracks = parsed.tracks.filter { it.pointCount > 1 }
        // The file fails only when both lists are empty, so a file holding just waypoints still
        // succeeds.
        if (tracks.isEmpty() && parsed.waypoints.isEmpty()) {
            throw TrackFileException(TrackFileException.Failure.NO_TRACKS)
        }
        return ParsedFile(tracks, parsed.waypoints)
    }

    /** The file's format, by extension or else by its content. */
    fun format(filename: String, data: ByteArray): Format =
        when (filename.substringAfterLast('.', "").lowercase()) {
            "gpx" -> Format.GPX
            "kml" -> Format.KML
            "kmz" -> Format.KMZ
            else -> when {
                // With no recognised extension (a name without a dot yields an empty one), a match
                // on the first two bytes selects KMZ before any text check.
                data.size >= 4 && data[0] == 0x50.toByte() && data[1] == 0x4B.toByte()
                -> Format.KMZ
                // Only the first 2048 bytes are decoded and searched, so the root tag must appear
                // early; "<gpx" is tested before "<kml", so a header containing both counts as
                // GPX.
                String(data, 0, min(data.size, 2048), Charsets.UTF_8).contains("<gpx")
                -> Format.GPX
                String(data, 0, min(data.size, 2048), Charsets.UTF_8).contains("<kml")
                -> Format.KML
                else -> throw TrackFileException(TrackFileException.Failure.UNSUPPORTED_FORMAT)
            }
        }

    // MARK: XML (pull parser feeding start / end callbacks)

    private fun parseXML(data: ByteArray, handler: Handler): ParsedFile {
        // One StringBuilder collects character data between tags for the whole document.
        val parser = Xml.newPullParser()
        val text = StringBuilder()
        try {
            // With namespace processing off, parser.name keeps any prefix, which is why names are
            // cut after the last colon below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding leaves the parser to detect it from the XML declaration or the
            // bytes.
            parser.setInput(ByteArrayInputStream(data), null)
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        // Clearing at starts and ends means a parent's end tag only sees text
                        // after its last child closed, not its children's text.
                        text.setLength(0)  // reset at each tag start
                        // Tags are compared by their lowercased local name, any
                        // namespace prefix (gx:, xal: …) dropped.
                        val local = parser.name.substringAfterLast(':').lowercase()
                        // The parser is passed so the handler can read attributes of this start
                        // tag.
                        handler.start(local, parser)
                    }
                    XmlPullParser.END_TAG -> {
                        val local = parser.name.substringAfterLast(':').lowercase()
                        // The handler sees the text gathered since the most recent tag, then the
                        // buffer is emptied for the next sibling.
                        handler.end(local, text.toString())
                        text.setLength(0)
                    }
                    // Appending keeps any text already gathered since the last tag.
                    XmlPullParser.TEXT -> text.append(parser.text)
                }
                event = parser.next()
            }
        } catch (e: TrackFileException) {
            // A TrackFileException raised inside keeps its own failure kind instead of being
            // turned into UNREADABLE.
            throw e
        } catch (e: Exception) {
            // Any other parser or I/O error, such as malformed XML, becomes UNREADABLE and no
            // partial result is returned.
            throw TrackFileException(TrackFileException.Failure.UNREADABLE)
        }
        // Handlers are only asked for a result after END_DOCUMENT has been reached.
        return handler.result()
    }

    /**
     * Receives lowercased local tag names: start with the parser on the start tag, end with the
     * text collected just before the closing tag.
     */
    private interface Handler {
        fun start(name: String, parser: XmlPullParser)
        fun end(name: String, text: String)
        fun result(): ParsedFile
    }

    /**
     * Keeps at most one open track, segment, point and waypoint; ele, time and name are routed to
     * the open waypoint first, then to the open point or track.
     */
    private class GPXHandler : Handler {
        private val tracks = mutableListOf<ParsedTrack>()
        private val waypoints = mutableListOf<ParsedWaypoint>()
        /**
         * Non-null only between a trk/rte start and its end.
         */
        private var current: ParsedTrack? = null
        /**
         * Points gather here until trkseg or trk/rte ends; route points never pass through trkseg
         * and are flushed when rte closes.
         */
        private var segment: MutableList<ParsedPoint> = mutableListOf()
        /**
         * Null outside a point or when its lat/lon could not be read, so that point's children are
         * ignored.
         */
        private var point: ParsedPoint? = null
        private var wpt: ParsedWaypoint? = null
        /** Inside a trkpt / rtept element, even when its coordinates were invalid. */
        private var depthInPoint = false

        override fun start(name: String, parser: XmlPullParser) {
            when (name) {
                "trk", "rte" -> {
                    // Starting a track also discards any points left in segment from outside a
                    // track.
                    current = ParsedTrack()
                    segment = mutableListOf()
                }
                "trkseg" -> segment = mutableListOf()
                "trkpt", "rtept" -> {
                    // Missing or non-numeric lat/lon leave point null, so the point is skipped
                    // while depthInPoint still marks it.
                    val lat = parser.doubleAttr("lat")
                    val lon = parser.doubleAttr("lon")
                    if (lat != null && lon != null) point = ParsedPoint(lat, lon)
                    // Set even for unusable points, so a name inside one is never taken as the
                    // track name.
                    depthInPoint = true
                }
                "wpt" -> {
                    val lat = parser.doubleAttr("lat")
                    val lon = parser.doubleAttr("lon")
                    // A waypoint with unreadable coordinates is dropped along with its children.
                    if (lat != null && lon != null) wpt = ParsedWaypoint(lat, lon)
                }
            }
        }

        override fun end(name: String, text: String) {
            when (name) {
                "trkpt", "rtept" -> {
                    // A valid point joins the current segment in document order.
                    point?.let { segment.add(it) }
                    point = null
                    depthInPoint = false
                }
                "trkseg" -> {
                    // Empty segments are not kept; segment is replaced rather than cleared because
                    // the added list now belongs to the track.
                    if (segment.isNotEmpty()) current?.segments?.add(segment)
                    segment = mutableListOf()
                }
                "trk", "rte" -> {
                    // Picks up rte points and any points after the last trkseg before the track is
                    // committed.
                    if (segment.isNotEmpty()) current?.segments?.add(segment)
                    // The track is committed even without segments; parse filters it out later.
                    current?.let { tracks.add(it) }
                    current = null
                    segment = mutableListOf()
                }
                "wpt" -> {
                    wpt?.let { waypoints.add(it) }
                    wpt = null
                }

                "time" -> {
                    // A waypoint's time returns from end at once; a point's time is set only while
                    // inside a trkpt/rtept.
                    wpt?.let { it.time = date(text); return }
                    if (depthInPoint) point?.let { it.time = date(text) }
                }
                "ele" -> {
                    // Non-numeric text gives null, and that null is still assigned.
                    val e = text.trim().toDoubleOrNull()
                    wpt?.let { it.elevation = e; return }
                    point?.let { it.elevation = e; return }
                }
                "name" -> {
                    // A waypoint name is stripped with plainText; otherwise only the first
                    // non-blank name outside points and inside a track becomes the track name.
                    wpt?.let { it.name = text.plainText(); return }
                    if (!depthInPoint && current != null && current!!.name == null) {
                        val trimmed = text.trim()
                        if (trimmed.isNotEmpty()) current!!.name = trimmed
                    }
                }
                "cmt", "desc" -> {
                    // The first cmt or desc whose plainText is non-null becomes the note; later
                    // ones are ignored, as are both tags outside a waypoint.
                    wpt?.let { if (it.note == null) it.note = text.plainText(); return }
                }
                "sym" -> {
                    // Symbols are only read for waypoints.
                    wpt?.let { it.symbol = text.plainText() }
                }
            }
        }

        override fun result() = ParsedFile(tracks, waypoints)
    }

    // MARK: KML

    private class KMLHandler : Handler {
        /**
         * Reset at each placemark start and consumed at its end, where segments make a track and a
         * lone Point makes a waypoint.
         */
        private var placemark: ParsedTrack? = null
        private var placemarkNote: String? = null
        private var placemarkStyle: String? = null
        private var documentName: String? = null
        /**
         * whens and coords are filled by the when and coord children of one track element and
         * paired by index when it closes.
         */
        private var whens: ArrayList<Long?> = ArrayList()
        private var coords: ArrayList<ParsedPoint> = ArrayList()
        /**
         * Holds a Point's position as lat, lon and optional altitude.
         */
        private var pointCoord: DoubleArray? = null
        /**
         * True between point start and end, so coordinates there are read as one position rather
         * than a line.
         */
        private var inPoint: Boolean = false
        val tracks: ArrayList<ParsedTrack> = ArrayList()
        val waypoints: ArrayList<ParsedWaypoint> = ArrayList()

        override fun start(elementName: String, parser: XmlPullParser) {
            when (elementName) {
                "placemark" -> {
                    placemark = ParsedTrack()
                    // Clearing this drops any Point position left from before this placemark.
                    pointCoord = null
                    placemarkNote = null
                    placemarkStyle = null
                }
                "track" -> {
                    whens = ArrayList()
                    coords = ArrayList()
                }
                "point" -> inPoint = true
            }
        }

        override fun end(elementName: String, text: String) {
            val trimmed = text.trim()
            val placemark = this.placemark

            when (elementName) {
                "placemark" -> {
                    val pointCoord = this.pointCoord
                    // Segments win over a Point; only without segments does a Point become a
                    // waypoint, and not when its styleUrl is exactly #start or #end.
                    if (placemark != null && placemark.segments.isNotEmpty()) {
                        // An unnamed track takes the first name seen outside any placemark before
                        // it closes, if any.
                        if (placemark.name == null) placemark.name = documentName
                        tracks.add(placemark)
                    } else if (pointCoord != null &&
                        placemarkStyle != "#start" && placemarkStyle != "#end") {
                        // Argument order maps to lat, lon, name, optional altitude and note.
                        waypoints.add(ParsedWaypoint(
                            pointCoord[0], pointCoord[1],
                            placemark?.name,
                            if (2 < pointCoord.size) pointCoord[2] else null,
                            placemarkNote
                        ))
                    }
                    // Clearing here makes a later name count as document-level and a later
                    // description or styleUrl be ignored.
                    this.placemark = null
                    this.pointCoord = null
                }
                "name" -> {
                    // The first non-empty name wins in both cases: inside a placemark it names the
                    // placemark, outside it sets the document name.
                    if (placemark != null) {
                        if (placemark.name == null && trimmed.isNotEmpty()) {
                            placemark.name = trimmed
                        }
                    } else {
                        if (documentName == null && trimmed.isNotEmpty()) {
                            documentName = trimmed
                        }
                    }
                }
                "description" -> {
                    // Unlike name, a later description overwrites an earlier one in the same
                    // placemark.
                    if (placemark != null) placemarkNote = text.plainText()
                }
                "styleurl" -> {
                    if (placemark != null) placemarkStyle = trimmed
                }
                "track" -> {
                    // Times are attached only when the when and coord counts match; otherwise the
                    // points keep no time.
                    if (whens.size == coords.size) {
                        for (i in coords.indices) coords[i].time = whens[i]
                    }
                    // A track with fewer than two points is dropped; the coords list itself goes
                    // to the placemark, so a fresh list is made next.
                    if (coords.size > 1 && placemark != null) {
                        placemark.segments.add(coords)
                    }
                    coords = ArrayList()
                }
                "when" -> whens.add(date(trimmed))
                "coord" -> {
                    // KML lists longitude first, then latitude and optional altitude
                    val pts = trimmed.split(' ').mapNotNull { it.toDoubleOrNull() }
                    if (pts.size >= 2) coords.add(ParsedPoint(pts[1], pts[0], pts.getOrNull(2)))
                }
                "point" -> inPoint = false
                "coordinates" -> {
                    // Inside a Point the text is split on commas only, so "8.5,47.3,420" gives lat
                    // 47.3, lon 8.5, altitude 420.
                    if (inPoint) {
                        val pts = trimmed.split(',').mapNotNull { it.trim().toDoubleOrNull() }
                        if (pts.size >= 2) {
                            pointCoord = if (pts.size > 2) doubleArrayOf(pts[1], pts[0], pts[2])
                                         else doubleArrayOf(pts[1], pts[0])
                        }
                    } else {
                        // A line splits on any whitespace run into lon,lat[,alt] blocks, and
                        // blocks with fewer than two numbers are skipped.
                        val segment = trimmed.split(whitespace).mapNotNull { block ->
                            val pts = block.split(',').mapNotNull { it.toDoubleOrNull() }
                            if (pts.size >= 2)
                                ParsedPoint(pts[1], pts[0], pts.getOrNull(2))
                            else null
                        }
                        // A line needs two valid points to become a segment, and each coordinates
                        // element adds its own.
                        if (segment.size > 1 && placemark != null) {
                            placemark.segments.add(ArrayList(segment))
                        }
                    }
                }
            }
        }

        override fun result(): ParsedFile = ParsedFile(tracks, waypoints)

        companion object {
            // Matches one or more whitespace characters between coordinate tuples.
            val whitespace = Regex("\\s+")
        }
    }

    // MARK: KMZ (ZIP containing doc.kml; otherwise the first .kml found)

    private fun unzipKMLEntry(data: ByteArray): ByteArray {
        // The whole entry name must equal doc.kml in any case, so one inside a folder only counts
        // as a .kml fallback.
        try {
            ZipInputStream(ByteArrayInputStream(data)).use { zip ->
                var first: ByteArray? = null
                while (true) {
                    val entry = zip.nextEntry ?: break
                    val name = entry.name.lowercase()
                    // readBytes reads the current entry up to its end.
                    if (name == "doc.kml") return zip.readBytes()
                    // Only the first .kml entry is kept; doc.kml found later still replaces it.
                    if (first == null && name.endsWith(".kml")) first = zip.readBytes()
                }
                if (first != null) return first!!
            }
        } catch (e: Exception) {
            // ZIP read errors become UNREADABLE.
            throw TrackFileException(TrackFileException.Failure.UNREADABLE)
        }
        // Reached when the archive holds no .kml entry at all.
        throw TrackFileException(TrackFileException.Failure.UNREADABLE)
    }

    // MARK: Helpers

    private fun XmlPullParser.doubleAttr(name: String): Double? =
        getAttributeValue(null, name)?.toDoubleOrNull()

    /** HTML line breaks → \n, tags removed, common entities unescaped, whitespace trimmed. Returns null for empty results. */
    internal fun String.plainText(): String? {
        // br tags become newlines before other tags are stripped; e.g. "A<br/>B &amp; <b>C</b>"
        // becomes "A\nB & C".
        var s = this.replace(brTag, "\n")
        s = s.replace(anyTag, "")
        s = s.replace("&nbsp;", " ").replace("&amp;", "&")
        val trimmed = s.trim()
        // Blank results give null, so text made only of markup counts as absent.
        return trimmed.ifEmpty { null }
    }

    private val brTag = Regex("""<br\s*/?>""", RegexOption.IGNORE_CASE)
    private val anyTag = Regex("<[^>]+>")

    /**
     * Parses a timestamp to epoch milliseconds. The common UTC shape
     * `yyyy-MM-dd'T'HH:mm:ss[.fff]Z` is converted directly with Hinnant's
     * days-from-civil arithmetic; anything it doesn't recognize (offsets,
     * non-ASCII digits) falls back to [OffsetDateTime.parse]. Returns null
     * when neither accepts the input.
     */
    internal fun date(s: String): Long? {
        val text = s.trim()
        // The fast path returns null, not an error, for anything outside its exact shape.
        fastUTC(text)?.let { return it }
        // Anything OffsetDateTime rejects, such as a time without an offset, yields null rather
        // than an exception.
        return try { OffsetDateTime.parse(text).toInstant().toEpochMilli() } catch (_: Exception) { null }
    }

    private fun fastUTC(str: String): Long? {
        // `count` ASCII digits starting at `start`, or null on any non-digit (e.g. non-ASCII digits).
        fun num(start: Int, count: Int): Int? {
            var value = 0
            for (i in start until start + count) {
                val digit = str[i] - '0'
                if (digit !in 0..9) return null
                value = value * 10 + digit
            }
            return value
        }

        val n = str.length
        // 20 characters is the shortest accepted shape; checking length first keeps the
        // fixed-position reads in bounds.
        if (n < 20 || str[n - 1] != 'Z' || str[4] != '-' || str[7] != '-' ||
            str[10] != 'T' || str[13] != ':' || str[16] != ':') return null
        val year = num(0, 4) ?: return null
        val month = num(5, 2) ?: return null
        val day = num(8, 2) ?: return null
        val hour = num(11, 2) ?: return null
        val minute = num(14, 2) ?: return null
        val second = num(17, 2) ?: return null
        // Month or day out of range returns null so date tries OffsetDateTime instead.
        if (month !in 1..12 || day !in 1..31) return null
        // Optional fraction: `.` followed by ASCII digits up to the closing Z.
        // Any other character there leaves the input to the strict parser.
        var fraction = 0.0
        // Example: a ".25Z" ending gives fraction 0.25, later rounded to 250 ms; digits past the
        // third only affect rounding.
        if (n > 20) {
            if (str[19] != '.') return null
            var factor = 0.1
            for (i in 20 until n - 1) {
                val digit = str[i] - '0'
                if (digit !in 0..9) return null
                fraction += digit * factor
                factor /= 10.0
            }
        }
        // Hinnant days-from-civil (proleptic Gregorian) and epoch-second math.
        val era = (if (month <= 2) year - 1 else year).let { if (it >= 0) it else it - 399 } / 400
        val yoe = (if (month <= 2) year - 1 else year) - era * 400
        // Month 3 maps to 0 and month 2 to 11; e.g. month 3 day 1 gives doy 0, month 1 day 1 gives
        // (153*10+2)/5 = 306.
        val doy = (153 * (if (month > 2) month - 3 else month + 9) + 2) / 5 + day - 1
        val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
        // The subtraction turns the era-based count into days since the Unix epoch.
        val days = era * 146097L + doe - 719468L
        // days is a Long, so the whole second count is computed without Int overflow.
        val epochSecond = ((days * 24 + hour) * 60 + minute) * 60 + second
        return epochSecond * 1000L + Math.round(fraction * 1000.0)
    }
}
