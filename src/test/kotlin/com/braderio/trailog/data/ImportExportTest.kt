/*
 * Drives imports end to end: GPX, KML and zipped KML files are written to the cache directory and
 * handed to TrackImportCenter as file URIs, a GPX is fetched from a local HTTP server, and one
 * track is exported in every ExportFormat and imported back. Imports finish asynchronously and
 * report through isImporting and message, so the tests poll those while idling the main looper.
 * Each check then reads the resulting tracks, points and waypoints from a TrackStore.
 */
package com.braderio.trailog.data

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.util.UnitSystem
import com.braderio.trailog.util.zip
import com.itrailog.app.R
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImportExportTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: TrackStore

    /**
     * Clearing the shared message keeps a previous test's outcome from satisfying this test's
     * assertions.
     */
    @Before fun setUp() { L10n.app = ctx; store = TrackStore(ctx); TrackImportCenter._message.value = null }

    /**
     * Writes the bytes to a cache file of that name and returns its file URI, so the import has
     * only the name and the content to go on.
     */
    private fun uri(name: String, data: ByteArray) = Uri.fromFile(File(ctx.cacheDir, name).apply { writeBytes(data) })

    /** Imports as the UI does, idling the main looper until done. */
    private fun import(vararg uris: Uri) {
        TrackImportCenter.run(uris.toList(), ctx.contentResolver, store)
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before the test
        // fails.
        repeat(500) { if (!TrackImportCenter.isImporting.value) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        fail("import did not finish")
    }

    @Test fun importsGpxKmlAndKmz() {
        import(uri("a.gpx", GPX.toByteArray()), uri("b.kml", KML.toByteArray()), uri("c.kmz", zip(KML.replace("Ride", "Zipped"))))
        // One message covers the whole batch; summary(3) is the text for three imported files.
        assertEquals(TrackImportCenter.summary(3), TrackImportCenter.message.value)

        val walk = store.tracks.value.single { it.name == "Walk" }
        assertEquals("GPX", walk.importedFrom)
        // The first trkpt is at 10:00 and the last at 10:06, which is 360 000 ms.
        assertEquals(360_000L, walk.endDate!! - walk.startDate)
        assertEquals(222.0, walk.distance, 5.0)      // two 0.001° steps, none across the segment gap
        // Moving time 120 s matches the two one-minute steps inside segments, leaving out the four
        // minutes across the gap; descent 5 is the step from 420 to 415.
        assertEquals(listOf(120.0, 20.0, 5.0, 400.0, 420.0), with(walk) { listOf(movingTime, ascent, descent, minAltitude, maxAltitude) })
        assertEquals(listOf(0, 0, 1, 1), store.points(walk.id).map { it.segment })
        // Sorting by latitude puts Hut at 47.0005 before the nameless waypoint at 47.01, which
        // gets the default name formatted with 2.
        assertEquals(listOf("Hut", L10n.str(R.string.waypoint_default_name, 2)), store.waypoints(walk.id).sortedBy { it.latitude }.map { it.name })

        for ((title, source) in listOf("Ride" to "KML", "Zipped" to "KMZ")) {
            val t = store.tracks.value.single { it.name == title }
            assertEquals(source, t.importedFrom)
            // The gx:Track's three when/coord pairs form segment 0 and the LineString's three
            // coordinates form segment 1.
            assertEquals(listOf(0, 0, 0, 1, 1, 1), store.points(t.id).map { it.segment })
            assertTrue(t.distance > 0)
            // 100 can only come from the 10 m climb inside the gx:Track plus the 90 m from 510 to
            // the LineString's 600, so the climb between segments counts.
            assertEquals(100.0, t.ascent, 1e-9)
            // KML gives longitude first, so 8.05,47.05,700 must come back as latitude 47.05 and
            // longitude 8.05, with the description as the note.
            assertEquals(listOf("Peak", "Top", 47.05, 8.05, 700.0), with(store.waypoints(t.id).single()) { listOf(name, note, latitude, longitude, elevation) })
        }
    }

    @Test fun notATrackFileLeavesStoreAsItWas() {
        val before = store.tracks.value to store.waypoints.value
        import(uri("notes", "just some text".toByteArray()))
        assertEquals(before, store.tracks.value to store.waypoints.value)
        // Bytes that match no format leave tracks and waypoints untouched and set the format error
        // as the message.
        assertEquals(ctx.getString(R.string.import_error_format), TrackImportCenter.message.value)
    }

    @Test fun importUrlDownloadsIntoTheStore() {
        val gpx = GPX.toByteArray()
        // Port 0 lets the system pick a free port on the loopback address, which is read back
        // through server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/walk.gpx") { it.sendResponseHeaders(200, gpx.size.toLong()); it.responseBody.use { body -> body.write(gpx) } }
            start()
        }
        try {
            // importUrl takes no store, so the test store reaches it through AppServices.store.
            AppServices.store = store
            TrackImportCenter.importUrl("http://localhost:${server.address.port}/walk.gpx")
            // Unlike import(), this loop does not fail on timeout; the assertions below catch an
            // unfinished download.
            repeat(500) { if (TrackImportCenter.isImporting.value) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
            assertEquals(TrackImportCenter.summary(1), TrackImportCenter.message.value)
            assertEquals(listOf("Walk"), store.tracks.value.map { it.name })
        } finally { server.stop(0) }
    }

    /** Position to 1e-6 degrees and segment of each point. */
    private fun key(pts: List<GeoPoint>) = pts.map { Triple(Math.round(it.latitude * 1e6), Math.round(it.longitude * 1e6), it.segment) }

    @Test fun exportsImportBack() = runBlocking {
        val t = store.createTrack("Loop", 1_717_225_200_000, null)
        // Six points 10 s apart; it / 3 gives segments 0,0,0,1,1,1, so every format must keep the
        // segment break.
        val pts = ArrayList((0 until 6).map { GeoPoint(47.1234567 + it * 1e-3, 8.7654321 - it * 7e-4, 400.0 + it * 4, t.startDate + it * 10_000L, 5.0, 5.0, 1.0, 0.0, it / 3) })
        store.replacePoints(t.id, pts)
        store.insert(Waypoint(name = "Spring", latitude = 47.12, longitude = 8.76, elevation = 410.0, time = null, trackId = t.id))
        for (format in ExportFormat.values()) {
            val file = TrackExport.export(store, store.track(t.id)!!, format, ctx, UnitSystem.METRIC)
            // Each format writes to exports/Loop.<extension> under the cache directory, named
            // after the track.
            assertEquals(File(ctx.cacheDir, "exports/Loop.${format.extension}"), file)
            assertEquals(1, TrackExport.importUris(listOf(Uri.fromFile(file)), ctx.contentResolver, store))
            // Imports from earlier formats stay in the store, so single() needs each format's
            // fileExt to be a distinct importedFrom value.
            val back = store.tracks.value.single { it.importedFrom == format.fileExt }
            // Comparing whole micro-degrees, where 47.1234567 becomes 47123457, tolerates rounding
            // past the sixth decimal; format.name tells which format failed.
            assertEquals(format.name, key(pts), key(store.points(back.id)))
            assertEquals(listOf("Spring"), store.waypoints(back.id).map { it.name })
        }
    }

    companion object {
        const val GPX = """<gpx>
<wpt lat="47.0005" lon="8.0"><name>Hut</name></wpt><wpt lat="47.01" lon="8.01"><ele>500</ele></wpt>
<trk><name>Walk</name><trkseg>
<trkpt lat="47.000" lon="8.0"><ele>400</ele><time>2024-05-01T10:00:00Z</time></trkpt>
<trkpt lat="47.001" lon="8.0"><ele>410</ele><time>2024-05-01T10:01:00Z</time></trkpt>
</trkseg><trkseg>
<trkpt lat="47.002" lon="8.0"><ele>420</ele><time>2024-05-01T10:05:00Z</time></trkpt>
<trkpt lat="47.003" lon="8.0"><ele>415</ele><time>2024-05-01T10:06:00Z</time></trkpt>
</trkseg></trk></gpx>"""
        const val KML = """<kml><Document>
<Placemark><name>Ride</name><gx:Track><when>2024-05-02T08:00:00Z</when><when>2024-05-02T08:00:30Z</when><when>2024-05-02T08:01:00Z</when>
<gx:coord>8.0 47.0 500</gx:coord><gx:coord>8.001 47.0 505</gx:coord><gx:coord>8.002 47.0 510</gx:coord></gx:Track></Placemark>
<Placemark><LineString><coordinates>8.1,47.1,600 8.101,47.1,600
 8.102,47.1,600</coordinates></LineString></Placemark>
<Placemark><name>Peak</name><description>Top</description><Point><coordinates>8.05,47.05,700</coordinates></Point></Placemark>
</Document></kml>"""
    }
}
