/*
 * UI test of the GPS panel on the main screen: after a simulated fix and satellite status, the top
 * bar's quality badge is tapped and the panel is checked for accuracy, satellite counts and one
 * constellation's line, then closed with Done. setUp resumes a lost Compose dispatch, enables GPS,
 * runs the app's onCreate again and marks the feature tour done before any activity starts.
 */
package com.braderio.trailog.ui

import android.Manifest
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import java.time.Duration
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The GPS panel as the main screen opens it from the top bar's signal badge. */
@RunWith(RobolectricTestRunner::class)
class GpsPanelTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    /**
     * Adds one satellite with the same signal, elevation and azimuth values each time; only the
     * constellation, the id and whether it was used in the fix vary.
     */
    private fun GnssStatus.Builder.satellite(constellation: Int, svid: Int, used: Boolean) =
        addSatellite(constellation, svid, 35f, 40f, 90f, true, true, used, false, 0f, false, 0f)

    @Test fun theSignalBadgeOpensThePanelWithTheFixAccuracyAndTheSatellites() {
        // Permissions and metric units are set before the activity starts, so the accuracy reads
        // "4 m".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AppServices.settings.units.set(UnitSystem.METRIC)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.0; longitude = 8.0; accuracy = 4f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Five satellites in view, four of them used: three GPS, one Galileo; the GLONASS one is not used.
        manager.simulateGnssStatus(GnssStatus.Builder()
            .satellite(GnssStatus.CONSTELLATION_GPS, 3, true).satellite(GnssStatus.CONSTELLATION_GPS, 7, true)
            .satellite(GnssStatus.CONSTELLATION_GPS, 12, true).satellite(GnssStatus.CONSTELLATION_GALILEO, 5, true)
            .satellite(GnssStatus.CONSTELLATION_GLONASS, 9, false).build())
        // Runs the posted location and status callbacks, then lets Compose catch up.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()

        // With a 4 m fix the badge reads as good; tapping it opens the panel.
        compose.onNodeWithText(app.getString(R.string.gps_good)).performClick()
        compose.onNodeWithText(app.getString(R.string.gps_horizontal_accuracy, "4 m")).assertExists()
        // The plural form is chosen by the five in view and formatted with four used out of five.
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.gps_sats_count, 5, 4, 5)).assertExists()
        // Only the GPS constellation gives this line: three used of three seen.
        compose.onNodeWithText("3 / 3").assertExists()
        // "Done" closes it.
        compose.onNodeWithText(app.getString(R.string.action_done)).performClick()
        // Once the panel is closed its accuracy line is gone.
        compose.onNodeWithText(app.getString(R.string.gps_horizontal_accuracy, "4 m")).assertDoesNotExist()
    }
}
