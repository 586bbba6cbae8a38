/*
 * Drives the running main screen under Robolectric, asserting on the shared AppServices state and
 * on the Compose tree. Each test rebuilds the services with GPS present and the tour marked done,
 * then launches MainActivity, either plainly or with a VIEW intent for a file. Location arrives
 * only through gpsFix, which moves the main looper's clock two seconds before each fix, so
 * successive fixes are spaced in time. The map is reached by searching the window's views for the
 * MapView and waiting for its async callback. State that outlives a test, such as the waypoint
 * being edited, is reset by hand.
 */
package com.braderio.trailog.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen as the app starts it: MainActivity launched by Robolectric on TrailogApp. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * An empty rule launches nothing: the tests start MainActivity through Robolectric, and the
     * rule only finds and waits for whatever it composes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()

    @Before fun setUp() {
        resumeComposeDispatch()
        // A phone with GPS: the services are built again once the feature is there.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        // The feature tour has been seen, so nothing covers the controls.
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    /**
     * setup() carries the activity through creation to resume. waitForIdle then lets the first
     * composition finish before any node is looked up.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { compose.waitForIdle() }

    /**
     * Grants both permissions on the shadow application; calling this before launch means the
     * screen never has to ask.
     */
    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Waiting after the fix lets the screen recompose with the new location before the next
     * assertion.
     */
    private fun fix(lat: Double, lon: Double) {
        gpsFix(app, lat, lon)
        compose.waitForIdle()
    }

    @Test fun startShowsTheMapAndAsksForLocation() {
        val activity = launch()
        assertNotNull(mapView(activity))
        compose.onNodeWithContentDescription(app.getString(R.string.record_start)).assertExists()
        // Without permission the screen asks for fine and coarse location; granting it starts location.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        assertFalse(AppServices.location.authorized.value)
        grantLocation()
        // Robolectric records the request but does not answer it, so the grant is delivered by
        // hand with the same request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(AppServices.location.authorized.value)
        fix(47.0, 8.0)
        assertEquals(47.0, AppServices.location.latest.value!!.latitude, 0.0)
    }

    @Test fun openingAGpxFileImportsItIntoTheLibrary() {
        grantLocation()
        val file = File(app.cacheDir, "walk.gpx").apply {
            writeText("""<gpx version="1.1" creator="t"><trk><name>Walk</name><trkseg>
                <trkpt lat="47.0" lon="8.0"><time>2024-05-01T10:00:00Z</time></trkpt>
                <trkpt lat="47.001" lon="8.0"><time>2024-05-01T10:01:00Z</time></trkpt></trkseg></trk></gpx>""")
        }
        launch(Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, MainActivity::class.java))
        // Polls for at most 300 rounds of about 10 ms each, idling the main looper while the
        // import runs. return@repeat only ends the current round, so the rounds left after the
        // import finishes do nothing.
        repeat(300) { if (!TrackImportCenter.isImporting.value) return@repeat; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("Walk"), AppServices.store.tracks.value.map { it.name })
        assertEquals(LibrarySection.TRACKS, AppServices.navigation.librarySection)
        assertTrue(AppServices.navigation.showLibrary)
    }

    @Test fun recordingStartsFromTheScreenGrowsWithFixesAndIsFinishedByTheSlideAndTheCard() {
        grantLocation()
        val activity = launch()
        compose.onNodeWithContentDescription(app.getString(R.string.record_start)).performClick()
        // The name asked for first; keeping the offered default gives the default name.
        compose.onNodeWithText(app.getString(R.string.record_start)).performClick()
        compose.waitForIdle()
        assertEquals(TrackRecorder.State.RECORDING, AppServices.recorder.state.value)
        // Each step of 0.001° latitude is about 111 m, so the three fixes span about 222 m, which
        // is checked after the stop.
        listOf(47.0, 47.001, 47.002).forEach { fix(it, 8.0) }
        val track = AppServices.recorder.track.value!!
        assertEquals(3, AppServices.recorder.line.coords.size)
        // The live line on the map follows.
        compose.waitForIdle()
        // The map arrives through a callback, so it is captured in a variable and read only after
        // the next idle.
        var map: org.maplibre.android.maps.MapLibreMap? = null
        mapView(activity)!!.getMapAsync { map = it }
        compose.waitForIdle()
        val live = map!!.style!!.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("live-solid")!!
        // Sums the points of every feature in the live-line source; all three fixes must be on it.
        assertEquals(3, live.querySourceFeatures(null).sumOf { org.maplibre.android.style.sources.GeoJsonSource.points(it.geometry()!!).size })
        // The mini panel's stop thumb opens the sheet; there the thumb slid to the end stops.
        val slide = app.getString(R.string.record_slide_to_stop)
        compose.onNodeWithContentDescription(slide).performClick()
        // Drags from the thumb's centre 2000 px to the right over 400 ms, carrying the thumb to
        // the end of the slide.
        compose.onNodeWithContentDescription(slide).performTouchInput { swipe(center, center + Offset(2000f, 0f), 400) }
        compose.waitForIdle()
        assertEquals(TrackRecorder.State.IDLE, AppServices.recorder.state.value)
        // The three stored points give 2 × 0.001° × about 111.2 m, roughly 222 m, within a 5 m
        // tolerance.
        with(AppServices.store.track(track.id)!!) { assertTrue(isFinished); assertEquals(3, pointCount); assertEquals(222.0, distance, 5.0) }
        assertEquals(track.id, AppServices.navigation.finishedTrackId)
        // The finish card closes with "Done".
        compose.onNodeWithText(app.getString(R.string.action_done)).performClick()
        assertNull(AppServices.navigation.finishedTrackId)
    }

    @Test fun longPressOnTheMapAddsAWaypointThere() {
        grantLocation()
        val activity = launch()
        var map: org.maplibre.android.maps.MapLibreMap? = null
        mapView(activity)!!.getMapAsync { map = it }
        compose.waitForIdle()
        map!!.simulateLongClick(LatLng(46.5, 7.25))
        compose.waitForIdle()
        val waypoint = AppServices.store.waypoints.value.single()
        assertEquals(listOf(46.5, 7.25), listOf(waypoint.latitude, waypoint.longitude))
        assertEquals(waypoint.id, AppServices.navigation.editingNewWaypointId)
        // The editor it opened closes with the test (the navigation state outlives it).
        AppServices.navigation.editingNewWaypointId = null
        compose.waitForIdle()
    }

    private fun mapView(activity: MainActivity): MapView? {
        // Depth-first search over the view tree. It returns the first MapView in child order, or
        // null when the tree has none.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }
}

/** Two seconds on, then a GPS fix at [lat], [lon] (5 m accuracy, walking speed) through the location manager. */
internal fun gpsFix(app: TrailogApp, lat: Double, lon: Double) {
    // Advancing the looper by two seconds moves Robolectric's clock, so elapsedRealtimeNanos below
    // is two seconds later for every fix.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    // The shadow LocationManager hands this location to the listeners registered for the GPS
    // provider.
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; speed = 1.4f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}
