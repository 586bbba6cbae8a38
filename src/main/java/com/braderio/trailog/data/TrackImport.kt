package com.braderio.trailog.data

import com.braderio.trailog.util.ParsedTrack
import com.braderio.trailog.util.TrackFileParser
import java.io.InputStream

object TrackImport {
    /**
     * Reads one GPX, KML or KMZ file. Its tracks become the segments of one track, named after the
     * first; the file's waypoints and format go with it.
     */
    fun parse(input: InputStream): ParsedTrack {
        // The whole stream is read into memory because the bytes are parsed twice, once for
        // contents and once for format.
        val data = input.readBytes()
        val file = TrackFileParser.parse("", data)
        // A file with no tracks yields an unnamed track with no segments, still carrying its
        // waypoints.
        return ParsedTrack(file.tracks.firstOrNull()?.name).also { merged ->
            file.tracks.forEach { merged.segments.addAll(it.segments) }
            merged.waypoints.addAll(file.waypoints)
            merged.source = TrackFileParser.format("", data).name
        }
    }
}
