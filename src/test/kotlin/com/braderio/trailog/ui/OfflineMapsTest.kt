package com.braderio.trailog.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.model.GeoPoint
import com.itrailog.app.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Offline maps on the running app: the region list, composed in the main activity in place of its
 * screen (the settings sheet's offline row opens it there), and the download along a track, from
 * the track's page in the library.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Typed as ComponentActivity so that setContent can replace the main screen with the sheet.
     */
    private val activity: ComponentActivity get() = controller.get()

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The list is the app's, kept across tests in this process: each test starts with none.
        OfflineMaps.byId.clear()
        OfflineMaps.regions = emptyList()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The clock moves only in settle(): the name field's cursor, once focused, blinks for ever.
        compose.mainClock.autoAdvance = false
        compose.waitForIdle()
    }

    @After fun tearDown() {
        // The navigation state outlives the activity; opening a library row in a test leaves the
        // library shown.
        AppServices.navigation.showLibrary = false
        controller.pause().stop().destroy()
        // Lets the work queued by the teardown run while the clock is still under manual control.
        settle()
    }

    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    private fun settle() {
        // 60 frames of 16 ms, about 1 s. The Compose clock and the looper are moved together
        // because auto-advance is off.
        repeat(60) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        compose.waitForIdle()
    }

    /** The system reports the default network as [metered] or not (the host starts on a metered mobile one). */
    private fun network(metered: Boolean) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Without NET_CAPABILITY_NOT_METERED the network counts as metered.
        if (!metered) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Each registered callback is told of the change, so every listener sees the same network.
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities) }
    }

    private fun region(name: String) = OfflineMaps.regions.singleOrNull { it.info?.name == name }

    /** Opens the region list and downloads the area the map frames (around a GPS fix) as [name]. */
    private fun downloadArea(name: String) {
        // Unmetered first, so the download is not held for Wi-Fi.
        network(metered = false)
        gpsFix(app, 46.55, 7.98)
        activity.setContent { OfflineMapsSheet(onDismiss = {}) }
        settle()
        text(R.string.offline_download_new).performClick()
        settle()
        // The name field is the one node on this screen that takes text.
        compose.onNode(hasSetTextAction()).performTextReplacement(name)
        text(R.string.offline_download_button).performClick()
        settle()
    }

    @Test fun aPickedAreaDownloadsAndIsListedAsComplete() {
        downloadArea("Jungfrau")
        // Back on the list: the region is listed, done; its menu offers an update, not a pause.
        compose.onNodeWithText("Jungfrau").performClick()
        settle()
        text(R.string.offline_update).assertExists()
        text(R.string.offline_pause).assertDoesNotExist()
        val region = region("Jungfrau")!!
        // Complete, with every required unit counted and more than one required.
        assertTrue(region.complete && region.completed == region.required && region.required > 1)
    }

    @Test fun aTracksCorridorDownloadsAlongTheTrackFromItsPage() {
        val store = AppServices.store
        val track = store.createTrack("Ridge walk", System.currentTimeMillis(), null)
        // About 11 km due north.
        store.appendPoints(track.id, (0..100).map { GeoPoint(47.0 + it * 0.001, 8.0, 500.0, 0L, 5.0, 5.0, 1.0, 0.0, 0) })
        // The track's page in the library, its menu's entry: the download screen for the track.
        compose.openLibraryRow("Ridge walk", ::settle)
        compose.onNodeWithContentDescription(app.getString(R.string.action_more)).performClick()
        settle()
        text(R.string.offline_download_route).performClick()
        settle()
        text(R.string.offline_download_route).assertExists()
        // The name is the track's; the download starts from the corridor and closes the screen.
        text(R.string.offline_download_button).assertIsDisplayed().performClick()
        settle()
        text(R.string.offline_download_route).assertDoesNotExist()
        // On the mobile network the Wi-Fi-only setting holds it; on Wi-Fi it goes on and completes.
        assertTrue(region("Ridge walk")!!.let { !it.active && it.completed == 0L && it.region.id in OfflineMaps.heldForWifi })
        network(metered = false)
        settle()
        val region = region("Ridge walk")!!
        assertTrue(region.complete)
        // The region covers the track and the band on either side (250 m of the default 500 m), no more.
        val bounds = region.region.definition.bounds
        // 250 m ≈ 0.00225° of latitude: 47.0 − 0.0022 = 46.9978 and 47.1 + 0.0022 = 47.1022.
        assertEquals(46.9978, bounds.latSouth, 1e-3)
        assertEquals(47.1022, bounds.latNorth, 1e-3)
        // At 47° 250 m is about 0.0033° of longitude, so each edge stays within 0.01° of 8.0.
        assertTrue(bounds.lonWest < 8.0 && bounds.lonWest > 7.99 && bounds.lonEast > 8.0 && bounds.lonEast < 8.01)
    }

    @Test fun aRegionIsDeletedFromItsMenu() {
        downloadArea("Eiger")
        compose.onNodeWithText("Eiger").performClick()
        settle()
        text(R.string.action_delete).performClick()
        settle()
        // The confirmation names the region; its delete button removes it.
        compose.onNodeWithText(app.getString(R.string.delete_cannot_undo)).assertExists()
        // The menu has closed by now; a second node with this text would make the lookup fail.
        text(R.string.action_delete).performClick()
        settle()
        compose.onNodeWithText("Eiger").assertDoesNotExist()
        assertEquals(null, region("Eiger"))
    }
}
