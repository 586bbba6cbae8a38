/*
 * Runs TrackFileParser under Robolectric on in-memory bytes named download or blob, so the format
 * has to be recognised from the content. A zipped KML, a GPX file and a plain KML file each give
 * one two-point track, while CSV text fails with the localised format error. Waypoints are kept
 * when the only track has a single point and is dropped. With no waypoint either, the file fails
 * as empty. setUp hands L10n the application context before each test.
 */
package com.braderio.trailog.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.L10n
import com.itrailog.app.R
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A KMZ: [kml] as doc.kml in a zip. */
fun zip(kml: String): ByteArray = ByteArrayOutputStream().also { b ->
    ZipOutputStream(b).use { it.putNextEntry(ZipEntry("doc.kml")); it.write(kml.toByteArray()) }
}.toByteArray()

@RunWith(RobolectricTestRunner::class)
class TrackFileParserTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before fun setUp() { L10n.app = ctx }

    private val kml = """<kml><Placemark><LineString><coordinates>8,47 8.1,47.1</coordinates></LineString></Placemark></kml>"""
    private fun gpx(body: String) = """<gpx>$body</gpx>"""
    // trk(3) yields points at latitudes 47.1, 47.2 and 47.3, all at longitude 8.
    private fun trk(n: Int) = "<trk><trkseg>" + (1..n).joinToString("") { "<trkpt lat=\"47.$it\" lon=\"8\"/>" } + "</trkseg></trk>"
    private fun parse(s: String) = TrackFileParser.parse("download", s.toByteArray())
    // Returns the message of the TrackFileException, and the test fails if parsing throws none.
    private fun failure(s: String) = assertThrows(TrackFileException::class.java) { parse(s) }.message

    @Test fun sniffsFormatWithoutExtension() {
        assertEquals(2, TrackFileParser.parse("blob", zip(kml)).tracks.single().pointCount)
        assertEquals(2, parse(gpx(trk(2))).tracks.single().pointCount)
        assertEquals(2, parse(kml).tracks.single().pointCount)
        assertEquals(ctx.getString(R.string.import_error_format), failure("lat,lon\n47,8\n"))
    }

    @Test fun keepsWaypointsAndDropsOnePointTracks() {
        val f = parse(gpx(trk(1) + """<wpt lat="47.5" lon="8.5"><name>Hut</name><sym>Flag</sym></wpt>"""))
        assertEquals(listOf(0, "Hut", "Flag"), listOf(f.tracks.size, f.waypoints.single().name, f.waypoints.single().symbol))
        assertEquals(ctx.getString(R.string.import_error_empty), failure(gpx(trk(1))))
    }
}
