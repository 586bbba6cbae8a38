/*
 * Imports a 21-point GPX track with one waypoint through a VIEW intent and starts navigating along
 * it. GPS fixes then move the navigator through ON_ROUTE, OFF_ROUTE and ARRIVED. Each state is
 * checked both in TrackNavigator and in the texts of the opened record sheet. Starting navigation
 * also starts a recording, and finishing only the navigation leaves that recording running.
 */
package com.braderio.trailog.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.navigation.TrackNavigator.State
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.distance
import com.itrailog.app.R
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Navigation along an imported track, shown in the record panel of the running main screen. */
@RunWith(RobolectricTestRunner::class)
class NavigationPanelTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every read takes the navigator of the services rebuilt in setUp.
     */
    private val navigator get() = AppServices.navigator

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun fix(lat: Double, lon: Double) {
        gpsFix(app, lat, lon)
        compose.waitForIdle()
    }

    private fun shows(text: String) = compose.onNodeWithText(text).assertExists()

    @Test fun navigationAlongAnImportedTrackShowsDistanceOffRouteAndArrival() {
        // About 222 m due north, climbing 2 m every 11 m, with a hut half way.
        val points = (0..20).joinToString("") { "<trkpt lat=\"${47.0 + it * 1e-4}\" lon=\"8.0\"><ele>${500 + 2 * it}</ele><time>2024-05-01T10:${"%02d".format(it)}:00Z</time></trkpt>" }
        val file = File(app.cacheDir, "ridge.gpx").apply {
            // The waypoint sits at 47.001, the same place as track point 10.
            writeText("""<gpx version="1.1" creator="t"><wpt lat="47.001" lon="8.0"><name>Hut</name></wpt><trk><name>Ridge</name><trkseg>$points</trkseg></trk></gpx>""")
        }
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, MainActivity::class.java)).setup()
        // Unlike the main-screen test, each round idles only while importing; once the import ends
        // the remaining rounds are no-ops, for at most about 3 s.
        repeat(300) { if (TrackImportCenter.isImporting.value) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        val track = AppServices.store.tracks.value.single()

        AppServices.navigation.startNavigation(track, false)
        compose.waitForIdle()
        // Loading the route is waited out the same way before its state is checked.
        repeat(300) { if (navigator.state == State.LOADING) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(State.ON_ROUTE, navigator.state)
        assertFalse(AppServices.navigation.showLibrary)
        // Navigation records too; the mini panel's thumb opens the sheet with the navigation in it.
        assertEquals(TrackRecorder.State.RECORDING, AppServices.recorder.state.value)
        compose.onNodeWithContentDescription(app.getString(R.string.record_slide_to_stop)).performClick()
        shows(app.getString(R.string.nav_navigating, "Ridge"))

        // Formats the remaining distance in the current units, exactly as the panel should print
        // it.
        fun toGo() = distance(navigator.remaining, AppServices.settings.units.value).value
        // 47.0002 is two points in, about 22 m along the route.
        fix(47.0002, 8.0)
        val first = navigator.remaining
        shows(toGo())
        shows("Hut")
        fix(47.00045, 8.0)
        // The second fix is about 28 m further north, so the remaining distance must drop by more
        // than 20 m.
        assertTrue(navigator.remaining < first - 20)
        shows(toGo())

        // Some 100 m east of the route for more than 8 s.
        repeat(6) { fix(47.0005 + it * 1e-4, 8.0013) }
        assertEquals(State.OFF_ROUTE, navigator.state)
        val away = distance(navigator.offRoute, AppServices.settings.units.value)
        shows(app.getString(R.string.nav_off_route))
        // The off-route detail gives the distance with its unit and "W", the direction back to the
        // route, which lies west of these fixes.
        shows(app.getString(R.string.nav_off_route_detail, "${away.value} ${away.unit}", "W"))

        // Back on the route and on to its end; stopping the navigation alone keeps the recording.
        fix(47.0012, 8.0)
        // 47.0020 is the last track point, which brings the navigator to ARRIVED.
        fix(47.0020, 8.0)
        assertEquals(State.ARRIVED, navigator.state)
        shows(app.getString(R.string.nav_arrived))
        compose.onNodeWithText(app.getString(R.string.finish_nav_only)).performClick()
        compose.waitForIdle()
        assertEquals(State.IDLE, navigator.state)
        compose.onNodeWithText(app.getString(R.string.nav_arrived)).assertDoesNotExist()
        assertEquals(TrackRecorder.State.RECORDING, AppServices.recorder.state.value)
    }
}
