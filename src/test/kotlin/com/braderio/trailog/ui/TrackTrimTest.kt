/*
 * Imports a six-point walk, opens its page from the library and the trim entry of its menu, then
 * drags trim handles on the dialog's map with real touch input. The compose clock is manual:
 * frames() advances compose and the main looper together, so each step settles before the next is
 * checked. drag finds the MapView inside the latest dialog, converts track points to window
 * coordinates through ScreenTransform and the view's window offset, and returns the map so a test
 * can read its GeoJSON sources. Results are checked in AppServices.store: a saved copy beside the
 * untouched original, or the original cut in place with its stats recomputed.
 */
package com.braderio.trailog.ui

import android.app.Dialog
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.map.ScreenTransform
import com.braderio.trailog.model.LatLon
import com.itrailog.app.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Trimming a track from its page's menu in the library: handles dragged on the map, then saved. */
@RunWith(RobolectricTestRunner::class)
class TrackTrimTest {

    /**
     * An empty compose rule attaches to the activity that openTrim builds itself.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    /**
     * Stays null when a test never reaches openTrim, and tearDown's ?. chain then does nothing.
     */
    private var controller: ActivityController<MainActivity>? = null

    // Six points a minute apart along one parallel, west to east.
    private val lons = (0..5).map { 8.0 + it * 0.001 }
    /**
     * Point i gets longitude 8.0 + i × 0.001, elevation 500 + i and minute 0i; for example, point
     * 2 is at 8.002, elevation 502, minute 02. The single digit in the time fits the six points.
     */
    private val gpx = """<gpx version="1.1" creator="t"><trk><name>Walk</name><trkseg>""" +
        lons.mapIndexed { i, lon -> """<trkpt lat="47.0" lon="$lon"><ele>${500 + i}</ele><time>2024-05-01T10:0$i:00Z</time></trkpt>""" }.joinToString("") +
        "</trkseg></trk></gpx>"

    @Before fun setUp() {
        resumeComposeDispatch()
        // Declares GPS hardware so the app sees a device that has it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        // Committed synchronously so the finished feature tour is stored before the activity
        // starts.
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    @After fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // With the clock on manual, the frames after destroy let compose finish disposing.
        frames()
    }

    private fun frames() {
        // Sixty steps of one compose frame and 16 ms of looper time, about a second of virtual
        // time, since autoAdvance is off and nothing moves otherwise.
        repeat(60) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        compose.waitForIdle()
    }

    /** Imports the walk, opens its page in the library and its menu's trim entry. */
    private fun openTrim() {
        val file = File(app.cacheDir, "walk.gpx").apply { writeText(gpx) }
        TrackImportCenter.run(listOf(Uri.fromFile(file)), app.contentResolver, AppServices.store)
        // Polls up to 500 times, about five seconds, until the import reports it is done.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!TrackImportCenter.isImporting.value) break
            Thread.sleep(10)
        }
        // Clears the import's message before the screen starts.
        TrackImportCenter._message.value = null
        // The screen starts on the map; openLibraryRow then opens the library and the track's
        // page.
        AppServices.navigation.showLibrary = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // From here the clock moves only inside frames().
        compose.mainClock.autoAdvance = false
        compose.openLibraryRow("Walk", ::frames)
        // The menu is opened by its content description through the semantics click action.
        compose.onNodeWithContentDescription(app.getString(R.string.action_more)).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        compose.onNodeWithText(app.getString(R.string.trim_title)).performSemanticsAction(SemanticsActions.OnClick)
        frames()
    }

    /** Drags on the trim map from track point [from] to point [to], where the map shows them; returns the map. */
    private fun drag(from: Int, to: Int): MapLibreMap {
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The trim map lives in a dialog, taken here as the latest one shown.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val mapView = find(dialog.window!!.decorView)!!
        var map: MapLibreMap? = null
        mapView.getMapAsync { map = it }
        frames()
        // Map coordinates are relative to the MapView; adding its position in the window gives the
        // coordinates the touch injection uses.
        val inWindow = IntArray(2).also { mapView.getLocationInWindow(it) }
        val t = ScreenTransform.of(map!!)
        // Maps track point i, on the parallel at 47.0, to its window position.
        fun at(i: Int) = t.toScreen(LatLon(47.0, lons[i])).let { (x, y) -> Offset(x + inWindow[0], y + inWindow[1]) }
        // The touch goes to the last compose root, which the test takes to be the dialog's.
        compose.onAllNodes(isRoot()).onLast().performTouchInput {
            down(at(from))
            moveTo(at(to))
            up()
        }
        frames()
        return map!!
    }

    @Test fun theStartHandleDraggedOnTheMapIsSavedAsACopy() {
        openTrim()
        val map = drag(0, 2)
        // The map draws the kept part, points 2 to 5, over the whole track.
        val kept = map.style!!.getSourceAs<GeoJsonSource>("trim-kept-solid")!!.querySourceFeatures(null)
        // A null filter returns every feature; their coordinates, flattened to longitudes, must be
        // points 2 to 5.
        assertEquals(lons.drop(2), kept.flatMap { GeoJsonSource.points(it.geometry()) }.map { it.longitude() })
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        frames()
        // Of the save choices, the copy keeps the original track as it was.
        compose.onNodeWithText(app.getString(R.string.trim_save_copy)).performClick()
        frames()
        val store = AppServices.store
        // The copy's name is the trim_copy_name format filled with the original name.
        val copy = store.tracks.value.single { it.name == app.getString(R.string.trim_copy_name, "Walk") }
        // The kept part, points 2 to 5, with its own start; the original keeps all six.
        assertEquals(4, store.points(copy.id).size)
        // The copy's startDate is the time of its first kept point, not the walk's original start.
        assertEquals(store.points(copy.id).first().time, copy.startDate)
        assertEquals(6, store.points(store.tracks.value.single { it.name == "Walk" }.id).size)
    }

    @Test fun theStartHandleStopsBeforeTheEndAndAnInPlaceSaveKeepsTheTrack() {
        openTrim()
        val id = AppServices.store.tracks.value.single().id
        // Dragged onto the end, the start stays one point before it.
        drag(0, 5)
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        frames()
        // Saving in place keeps the track's id, as checked below.
        compose.onNodeWithText(app.getString(R.string.trim_save_original)).performClick()
        frames()
        val track = AppServices.store.tracks.value.single()
        assertEquals(id, track.id)
        assertEquals(listOf(lons[4], lons[5]), AppServices.store.points(id).map { it.longitude })
        // The stats are those of the kept minute.
        assertEquals(60.0, (track.endDate!! - track.startDate) / 1000.0, 0.0)
        // The kept points are 0.001 degrees of longitude apart at latitude 47: about 111.32 m ×
        // cos 47° ≈ 111.32 × 0.682 ≈ 75.9 m, inside 70 to 80.
        assertTrue(track.distance in 70.0..80.0)
    }

    @Test fun backAfterATrimAsksBeforeLeaving() {
        openTrim()
        drag(0, 2)
        // Back goes to the trim dialog itself, after a drag has changed the track.
        ShadowDialog.getLatestDialog().onBackPressed()
        frames()
        // The unsaved trim makes the screen ask before leaving.
        compose.onNodeWithText(app.getString(R.string.trim_exit_title)).assertIsDisplayed()
    }
}
