package com.braderio.trailog.data

/** The file formats a track is exported in. */
enum class ExportFormat(val extension: String, val mimeType: String) {
    GPX("gpx", "application/gpx+xml"),
    KML("kml", "application/vnd.google-earth.kml+xml"),
    /**
     * KMZ is zipped KML, so it carries its own extension and MIME type.
     */
    KMZ("kmz", "application/vnd.google-earth.kmz");

    /** The extension as a label, e.g. "GPX". */
    val fileExt: String get() = extension.uppercase()
}
