package com.braderio.trailog.util

import org.xmlpull.v1.XmlPullParser

object TrackFileParser {

    class KMLHandler : Handler {
        private var placemark: ParsedTrack? = null
        private var placemarkNote: String? = null
        private var placemarkStyle: String? = null
        private var documentName: String? = null
        private var whens: ArrayList<Long?> = ArrayList()
        private var coords: ArrayList<ParsedPoint> = ArrayList()
        private var pointCoord: DoubleArray? = null
        private var inPoint: Boolean = false
        val tracks: ArrayList<ParsedTrack> = ArrayList()
        val waypoints: ArrayList<ParsedWaypoint> = ArrayList()

        override fun start(elementName: String, parser: XmlPullParser) {
            when (elementName) {
                "placemark" -> {
                    placemark = ParsedTrack()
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
                    // A placemark with segments becomes a track and any point it holds is dropped;
                    // points styled "#start" or "#end" are skipped, so a track's end markers never
                    // become waypoints.
                    if (placemark != null && placemark.segments.isNotEmpty()) {
                        // An unnamed track takes the document's first non-empty name.
                        if (placemark.name == null) placemark.name = documentName
                        tracks.add(placemark)
                    } else if (pointCoord != null &&
                        placemarkStyle != "#start" && placemarkStyle != "#end") {
                        waypoints.add(ParsedWaypoint(
                            pointCoord[0], pointCoord[1],
                            placemark?.name,
                            if (2 < pointCoord.size) pointCoord[2] else null,
                            placemarkNote
                        ))
                    }
                    this.placemark = null
                    this.pointCoord = null
                }
                "name" -> {
                    if (placemark != null) {
                        // The first non-empty name wins; later names are ignored.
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
                    // The untrimmed text is passed to plainText, so any cleanup of the description
                    // happens there.
                    if (placemark != null) placemarkNote = text.plainText()
                }
                "styleurl" -> {
                    if (placemark != null) placemarkStyle = trimmed
                }
                "track" -> {
                    // Timestamps are copied only when <when> and <coord> counts match one to one;
                    // otherwise every point keeps its own time.
                    if (whens.size == coords.size) {
                        for (i in coords.indices) coords[i].time = whens[i]
                    }
                    // A segment is kept only if it has at least two points, and only inside a
                    // placemark.
                    if (coords.size > 1 && placemark != null) {
                        placemark.segments.add(coords)
                    }
                    // A fresh list is needed because the old one may now be owned by a placemark's
                    // segments.
                    coords = ArrayList()
                }
                "when" -> whens.add(trimmed.date())
                "coord" -> {
                    // KML lists longitude first, then latitude and optional altitude
                    val pts = trimmed.split(' ').mapNotNull { it.toDoubleOrNull() }
                    // A <coord> entry is space-separated, so only the first two numbers are
                    // required and a missing altitude leaves it null.
                    if (pts.size >= 2) coords.add(ParsedPoint(pts[1], pts[0], pts.getOrNull(2)))
                }
                "point" -> inPoint = false
                "coordinates" -> {
                    // Inside <Point>, one comma-separated tuple gives a waypoint; elsewhere each
                    // whitespace-separated tuple becomes a point of one segment.
                    if (inPoint) {
                        val pts = trimmed.split(',').mapNotNull { it.trim().toDoubleOrNull() }
                        if (pts.size >= 2) {
                            // Swapped into latitude, longitude order, so "8.5,47.3,410" is stored
                            // as [47.3, 8.5, 410.0].
                            pointCoord = if (pts.size > 2) doubleArrayOf(pts[1], pts[0], pts[2])
                                         else doubleArrayOf(pts[1], pts[0])
                        }
                    } else {
                        // Tuples with fewer than two numbers are dropped, so one bad tuple leaves
                        // the rest of the segment intact.
                        val segment = trimmed.split(whitespace).mapNotNull { block ->
                            val pts = block.split(',').mapNotNull { it.toDoubleOrNull() }
                            if (pts.size >= 2)
                                ParsedPoint(pts[1], pts[0], pts.getOrNull(2))
                            else null
                        }
                        if (segment.size > 1 && placemark != null) {
                            placemark.segments.add(ArrayList(segment))
                        }
                    }
                }
            }
        }

        override fun result(): ParsedFile = ParsedFile(tracks, waypoints)

        companion object {
            val whitespace = Regex("\\s+")
        }
    }
}
