package com.braderio.trailog.ui

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.altitude
import com.braderio.trailog.util.distance
import com.itrailog.app.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The track detail page, opened from a track's row in the library and from the finish card. */
@RunWith(RobolectricTestRunner::class)
class TrackDetailTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<MainActivity>? = null

    // Two days' walk (a day apart at 10:00 UTC), a segment each, with a waypoint on the second day.
    private val gpx = """<gpx version="1.1" creator="t">
        <wpt lat="47.003" lon="8.0"><name>Hut</name><time>2024-05-02T10:00:30Z</time></wpt>
        <trk><name>Ridge</name><trkseg>
        <trkpt lat="47.0" lon="8.0"><ele>500</ele><time>2024-05-01T10:00:00Z</time></trkpt>
        <trkpt lat="47.001" lon="8.0"><ele>520</ele><time>2024-05-01T10:01:00Z</time></trkpt></trkseg><trkseg>
        <trkpt lat="47.002" lon="8.0"><ele>540</ele><time>2024-05-02T10:00:00Z</time></trkpt>
        <trkpt lat="47.003" lon="8.0"><ele>560</ele><time>2024-05-02T10:01:00Z</time></trkpt></trkseg></trk></gpx>"""

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    @After fun tearDown() {
        AppServices.navigation.showLibrary = false
        AppServices.navigation.finishedTrackId = null
        controller?.pause()?.stop()?.destroy()
        frames()
    }

    private fun frames() {
        // With autoAdvance off, this is the only thing that moves time: 60 frames of 16 ms, about
        // one second of animation, with the main looper idled for each step.
        repeat(60) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        compose.waitForIdle()
    }

    /** Imports the walk and starts the screen on the map. */
    private fun launch(): Track {
        val file = File(app.cacheDir, "ridge.gpx").apply { writeText(gpx) }
        // The import runs asynchronously. The loop below idles the main looper and polls
        // isImporting, sleeping 10 ms each round.
        TrackImportCenter.run(listOf(Uri.fromFile(file)), app.contentResolver, AppServices.store)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!TrackImportCenter.isImporting.value) return@repeat
            Thread.sleep(10)
        }
        // Clears the import's result message before the screen starts.
        TrackImportCenter._message.value = null
        // The screen opens on the map, not in the library.
        AppServices.navigation.showLibrary = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.mainClock.autoAdvance = false
        frames()
        // single() fails unless the import produced exactly one track.
        return AppServices.store.tracks.value.single()
    }

    private fun expandSheet() {
        // The sheet is expanded through its Expand semantics action, not by a drag.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand)).performSemanticsAction(SemanticsActions.Expand)
        frames()
    }

    /** The page's headline: the track's name and distance, in the units the screen uses. */
    private fun assertDistanceShown(track: Track) {
        val shown = distance(track.distance, AppServices.settings.units.value)
        // Both texts must sit on the same node, the headline. The chart axis shows the distance
        // alone.
        compose.onNode(hasText("${shown.value} ${shown.unit}") and hasText(track.name)).assertExists()
    }

    @Test fun aTrackRowOpensItsPageWithItsDistanceAltitudesAndDays() {
        val track = launch()
        compose.openLibraryRow("Ridge", ::frames)
        assertDistanceShown(track)
        // The elevation chart spans the altitudes read from the file.
        for (metres in listOf(500.0, 560.0)) {
            val shown = altitude(metres, AppServices.settings.units.value)
            compose.onNodeWithText("${shown.value} ${shown.unit}").assertExists()
        }
        // Its distance axis ends at the track's distance: the gap between the segments counts for neither.
        val end = distance(track.distance, AppServices.settings.units.value)
        // Excluding the name tells the axis label apart from the headline, which shows the same
        // distance.
        compose.onNode(hasText("${end.value} ${end.unit}") and !hasText(track.name)).assertExists()
        // The route's timeline splits the walk into its two days, the waypoint under the second.
        compose.onNodeWithText("Hut").assertExists()
        // The day label formatted with an empty date and matched as a substring finds day 2,
        // whatever its date.
        val dayTwo = hasText(app.getString(R.string.day_number_date, 2, ""), substring = true)
        compose.onAllNodes(dayTwo).fetchSemanticsNodes().let { assertEquals(1, it.size) }
        // A day tapped is focused on the map, where its chip shows until it is closed.
        compose.onNode(dayTwo).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        // The focused day's chip adds a second node with the same label.
        assertEquals(2, compose.onAllNodes(dayTwo).fetchSemanticsNodes().size)
        // The chip's close button is found by the label of its click action.
        compose.onNode(SemanticsMatcher("closes the day") {
            it.config.getOrNull(SemanticsActions.OnClick)?.label == app.getString(R.string.day_focus_whole_track)
        }).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        assertEquals(1, compose.onAllNodes(dayTwo).fetchSemanticsNodes().size)
    }

    @Test fun theFinishCardsDetailsOpenTheTracksPage() {
        val track = launch()
        // Setting a finished track's id brings up the finish card for it.
        AppServices.navigation.finishedTrackId = track.id
        frames()
        compose.onNodeWithText(app.getString(R.string.track_details)).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        expandSheet()
        assertDistanceShown(track)
    }
}
