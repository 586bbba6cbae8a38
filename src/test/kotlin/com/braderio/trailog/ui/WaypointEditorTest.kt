package com.braderio.trailog.ui

import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.location.Address
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.geo.PlacesTest
import com.braderio.trailog.model.Waypoint
import com.itrailog.app.R
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The waypoint editor from the map, and the waypoint page with its editor from the library. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesTest.AddressGeocoder::class])
class WaypointEditorTest {
    /**
     * The rule starts no activity; launch() builds MainActivity through Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<MainActivity>? = null

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
        // The device geocoder answers every lookup with this place.
        PlacesTest.AddressGeocoder.address = Address(Locale.US).apply {
            countryName = "Switzerland"; countryCode = "CH"; adminArea = "Bern"; thoroughfare = "Marktgasse"; featureName = "Zytglogge"
        }
    }

    // The navigation state outlives the test: it is reset while the screen still runs, so that the
    // change is applied before the screen goes.
    @After fun tearDown() {
        // The shadow's address is shared beyond this test and is cleared here.
        PlacesTest.AddressGeocoder.address = null
        AppServices.navigation.showLibrary = false
        AppServices.navigation.librarySection = LibrarySection.TRACKS
        AppServices.navigation.editingNewWaypointId = null
        AppServices.navigation.confirmDeleteWaypoint = null
        frames()
        controller?.pause()?.stop()?.destroy()
        frames()
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // The clock moves only when a step asks (frames()): a focused text field's cursor blinks for ever.
        compose.mainClock.autoAdvance = false
        frames()
        return activity
    }

    private fun frames() {
        repeat(60) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        compose.waitForIdle()
    }

    /**
     * The editable field currently showing [name].
     */
    private fun nameField(name: String) = compose.onNode(hasSetTextAction() and hasText(name))

    @Test fun aWaypointMadeByLongPressIsNamedAfterItsPlaceThenByTheUserAndItsCardOpens() {
        val activity = launch()
        var map: MapLibreMap? = null
        // The map is found in the view tree and handed over in a callback. frames() runs that
        // callback before map!! is read.
        mapView(activity.window.decorView)!!.getMapAsync { map = it }
        frames()
        map!!.simulateLongClick(LatLng(46.95, 7.45))
        frames()
        // The new waypoint's automatic name gives way to its place in the editor, the landmark before the street.
        nameField("Zytglogge").performTextReplacement("Camp")
        compose.onNodeWithText(app.getString(R.string.done)).performClick()
        frames()
        val waypoint = AppServices.store.waypoints.value.single()
        assertEquals("Camp", waypoint.name)
        // The waypoint keeps the exact coordinates of the long press.
        assertEquals(listOf(46.95, 7.45), listOf(waypoint.latitude, waypoint.longitude))
        // The editor has closed and the map shows the saved waypoint's card.
        assertNull(AppServices.navigation.editingNewWaypointId)
        assertNull(AppServices.navigation.savedNewWaypointId)
        compose.onNodeWithText("Camp").assertExists()
    }

    @Test fun aWaypointsPageFromTheLibraryCopiesRenamesAndDeletes() {
        // Stored before launch, with the library opened on waypoints, so its row is there from the
        // start.
        AppServices.store.insert(Waypoint(name = "Spring", latitude = 46.5, longitude = 7.25, elevation = null, time = null, trackId = null))
        AppServices.navigation.librarySection = LibrarySection.WAYPOINTS
        launch()
        compose.openLibraryRow("Spring", ::frames)
        // The page looks up the waypoint's address and stores it.
        compose.onAllNodesWithText("Bern · Zytglogge · Marktgasse").onFirst().assertExists()
        assertEquals("Bern · Zytglogge · Marktgasse", AppServices.store.waypoints.value.single().address)
        compose.onNodeWithText(app.getString(R.string.action_copy_coordinates)).performSemanticsAction(SemanticsActions.OnClick)
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // Latitude and longitude with six decimals each, separated by a comma and a space.
        assertEquals("46.500000, 7.250000", clip.getItemAt(0).text.toString())

        // An existing waypoint keeps its name in the editor until the user changes it.
        compose.onNodeWithContentDescription(app.getString(R.string.action_edit)).performClick()
        frames()
        nameField("Spring").performTextReplacement("Well")
        compose.onNodeWithText(app.getString(R.string.done)).performClick()
        frames()
        assertEquals("Well", AppServices.store.waypoints.value.single().name)
        compose.onNodeWithText("Well").assertExists()
        // An emptied name keeps the stored one; the note is stored trimmed.
        compose.onNodeWithContentDescription(app.getString(R.string.action_edit)).performClick()
        frames()
        nameField("Well").performTextReplacement("  ")
        // The second editable field is the note.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("  by the path ")
        compose.onNodeWithText(app.getString(R.string.done)).performClick()
        frames()
        assertEquals(listOf("Well", "by the path"), AppServices.store.waypoints.value.single().let { listOf(it.name, it.note) })

        // Delete in the editor asks first; confirming deletes it and leaves its page.
        compose.onNodeWithContentDescription(app.getString(R.string.action_edit)).performClick()
        frames()
        compose.onNodeWithText(app.getString(R.string.delete)).performClick()
        frames()
        compose.onNodeWithText(app.getString(R.string.waypoint_delete_confirm)).assertExists()
        assertEquals(1, AppServices.store.waypoints.value.size)
        // The last node with this text is the confirmation's button.
        compose.onAllNodesWithText(app.getString(R.string.action_delete)).onLast().performClick()
        frames()
        assertTrue(AppServices.store.waypoints.value.isEmpty())
        // The copy-coordinates action belongs to the page, so its absence shows the page has gone.
        compose.onNodeWithText(app.getString(R.string.action_copy_coordinates)).assertDoesNotExist()
    }

    private fun mapView(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }
}
