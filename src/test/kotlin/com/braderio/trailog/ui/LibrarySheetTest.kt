/*
 * UI tests of the library sheet: renaming, trashing and restoring, import from a URL, GPX export
 * and starting navigation from a track. Each test imports one GPX track through TrackImportCenter,
 * launches MainActivity, stops Compose's clock and opens and expands the sheet; every action is
 * then followed by frames(), which moves Compose and the looper on together. Work done on other
 * threads, such as imports, downloads and exports, is awaited with bounded polling loops that
 * alternate looper runs and real sleeps. tearDown destroys the activity so its composition does
 * not reach into the next test.
 */
package com.braderio.trailog.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.navigation.TrackNavigator
import com.itrailog.app.R
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Duration
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The library sheet as the main screen opens it from its tracks control. */
@RunWith(RobolectricTestRunner::class)
class LibrarySheetTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()

    /**
     * A minimal GPX 1.1 track: one segment of two points about 111 m apart, timed one minute
     * apart.
     */
    private fun gpx(name: String) = """<gpx version="1.1" creator="t"><trk><name>$name</name><trkseg>
        <trkpt lat="47.0" lon="8.0"><time>2024-05-01T10:00:00Z</time></trkpt>
        <trkpt lat="47.001" lon="8.0"><time>2024-05-01T10:01:00Z</time></trkpt></trkseg></trk></gpx>"""

    /**
     * Set by openLibrary; stays null in a test that never launched the activity, which tearDown
     * allows for.
     */
    private var controller: ActivityController<MainActivity>? = null

    // An activity left running keeps its composition, which holds up the next test's.
    @After fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // Lets the work posted by the teardown run before the next test.
        frames()
    }

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    /**
     * Polls up to 500 times, about 5 s of real time, running the looper each round so that results
     * posted back are applied; on timeout it returns without failing and leaves that to the
     * asserts.
     */
    private fun awaitImport() {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!TrackImportCenter.isImporting.value) return
            Thread.sleep(10)
        }
    }

    /** Launches the screen with one imported track and opens the library from the map's tracks control. */
    private fun openLibrary(trackName: String = "Walk"): MainActivity {
        val file = File(app.cacheDir, "walk.gpx").apply { writeText(gpx(trackName)) }
        // The import's completion message is cleared below, so no outcome dialog covers the sheet.
        TrackImportCenter.run(listOf(Uri.fromFile(file)), app.contentResolver, AppServices.store)
        awaitImport()
        TrackImportCenter._message.value = null
        // Starts from a closed sheet, so the tracks control is what opens it.
        AppServices.navigation.showLibrary = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // The clock moves only when a step asks (frames()): a focused text field's cursor blinks for ever.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription(app.getString(R.string.map_tracks_waypoints)).performClick()
        frames()
        // The whole sheet, so that its rows are on the small test screen.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand)).performSemanticsAction(SemanticsActions.Expand)
        frames()
        return activity
    }

    private fun frames() {
        // Sixty frames of 16 ms, about a second, let animations such as the sheet's expansion
        // finish; the looper moves by the same 16 ms each frame, so its delayed work keeps pace
        // with the Compose clock.
        repeat(60) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        compose.waitForIdle()
    }

    private fun rowMenu(text: String, entry: String) {
        // A long press opens the row's menu, where [entry] is picked.
        compose.onNodeWithText(text).performTouchInput { longClick() }
        frames()
        compose.onNodeWithText(entry).performClick()
        frames()
    }

    @Test fun tracksControlOpensTheListAndRenameKeepsTheNewName() {
        openLibrary()
        assertTrue(AppServices.navigation.showLibrary)
        rowMenu("Walk", app.getString(R.string.action_rename))
        // The rename field is found as the editable node holding the current name.
        compose.onNode(hasSetTextAction() and hasText("Walk")).performTextReplacement("Ridge walk")
        compose.onNodeWithText(app.getString(R.string.action_save)).performClick()
        frames()
        assertEquals(listOf("Ridge walk"), AppServices.store.tracks.value.map { it.name })
        compose.onNodeWithText("Ridge walk").assertExists()
    }

    @Test fun aTrashedTrackIsRestoredFromRecentlyDeletedAndTheTrashEmptied() {
        openLibrary()
        rowMenu("Walk", app.getString(R.string.action_delete))
        // Deleting moves the track into the trash rather than removing it.
        assertTrue(AppServices.store.tracks.value.isEmpty())
        assertEquals(listOf("Walk"), AppServices.store.trashed.value.map { it.name })
        // The trash page lists it with its days left; a tap puts it back.
        compose.onNodeWithText(app.getString(R.string.trash_title)).performClick()
        frames()
        // A track just trashed shows seven days left.
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.trash_days_left, 7, 7)).assertExists()
        compose.onNodeWithText("Walk").performClick()
        frames()
        assertEquals(listOf("Walk"), AppServices.store.tracks.value.map { it.name })
        // Trashed again, "delete all" asks first and then deletes it for good.
        AppServices.store.moveToTrash(AppServices.store.tracks.value.single().id)
        compose.onNodeWithText(app.getString(R.string.trash_delete_all)).performClick()
        frames()
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.trash_delete_all_confirm, 1, 1)).assertExists()
        // The confirm button carries the same text as the page's action, and the last match is
        // taken as that button.
        compose.onAllNodesWithText(app.getString(R.string.trash_delete_all)).onLast().performClick()
        frames()
        assertTrue(AppServices.store.trashed.value.isEmpty())
        // allTracks is empty as well, so the track is gone and not merely hidden.
        assertNull(AppServices.store.allTracks.firstOrNull())
    }

    @Test fun aTrackIsImportedByUrlFromALocalServer() {
        // Port 0 takes a free loopback port; the handler serves a second GPX track named Hike at
        // /hike.gpx.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/hike.gpx") { ex ->
            val body = gpx("Hike").toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            openLibrary()
            compose.onNodeWithContentDescription(app.getString(R.string.action_more)).performClick()
            frames()
            compose.onNodeWithText(app.getString(R.string.import_from_url)).performClick()
            frames()
            compose.onNodeWithText(app.getString(R.string.import_url_dialog_title)).assertExists()
            // The URL field is taken as the last editable node on screen, the dialog's.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("http://localhost:${server.address.port}/hike.gpx")
            compose.onNodeWithText(app.getString(R.string.action_import_url)).performClick()
            // The download makes real HTTP traffic, so this waits for the second track for up to
            // 500 rounds of about 10 ms, running the looper each round.
            repeat(500) { if (AppServices.store.tracks.value.size == 2) return@repeat; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            awaitImport()
            assertEquals(setOf("Walk", "Hike"), AppServices.store.tracks.value.map { it.name }.toSet())
            // The outcome is shown until confirmed.
            frames()
            // summary(1) is the outcome text for one imported track.
            compose.onNodeWithText(TrackImportCenter.summary(1)).assertExists()
            compose.onNodeWithText(app.getString(R.string.action_ok)).performClick()
            // Confirming clears the message.
            assertNull(TrackImportCenter.message.value)
        } finally {
            server.stop(0)
        }
    }

    @Test fun aTrackExportedAsGpxFromItsPageIsSharedAndReadsBack() {
        val activity = openLibrary()
        compose.onNodeWithText("Walk").performSemanticsAction(SemanticsActions.OnClick)
        frames()
        compose.onNodeWithContentDescription(app.getString(R.string.action_export)).performClick()
        frames()
        compose.onNodeWithText(app.getString(R.string.export_gpx)).performClick()
        var chooser: Intent? = null
        // Each round moves the screen on and drains started activities until a chooser shows up,
        // for at most 1000 rounds; once it is found the remaining rounds do nothing.
        repeat(1000) {
            if (chooser == null) {
                frames()
                // Intents other than the chooser are dropped while draining.
                chooser = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
                Thread.sleep(20)
            }
        }
        // The chooser wraps the send intent, which carries the GPX type and a content URI.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/gpx+xml", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("${app.packageName}.files", uri.authority)
        // Reading back through the content resolver shows the shared file opens and holds the
        // track's name and both points.
        val text = app.contentResolver.openInputStream(uri)!!.reader().use { it.readText() }
        assertTrue(text.contains("<name>Walk</name>"))
        assertEquals(2, Regex("<trkpt").findAll(text).count())
    }

    @Test fun navigationStartsFromTheTracksDirectionDialog() {
        // Location permission is granted before launch, since navigation is started in this test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openLibrary()
        compose.onNodeWithText("Walk").performSemanticsAction(SemanticsActions.OnClick)
        frames()
        compose.onNodeWithContentDescription(app.getString(R.string.action_more)).performClick()
        frames()
        compose.onNodeWithText(app.getString(R.string.track_navigate_along)).performClick()
        frames()
        compose.onNodeWithText(app.getString(R.string.nav_direction_title)).assertExists()
        // Choosing to start from the beginning hands the request to the map screen.
        compose.onNodeWithText(app.getString(R.string.nav_from_start)).performClick()
        frames()
        // The map screen takes the request: the navigator runs along the track and the library is closed.
        assertNotEquals(TrackNavigator.State.IDLE, AppServices.navigator.state)
        assertEquals("Walk", AppServices.navigator.trackName)
        assertFalse(AppServices.navigation.showLibrary)
        // The navigator is stopped so it does not keep running after the test.
        AppServices.navigator.stop()
    }
}
