/*
 * Drives the settings sheet in the real main activity under Robolectric and checks that each
 * choice reaches the shared settings, the map, the app language or the stub server. setUp must run
 * in order: compose dispatch is resumed, GPS is declared, the app's start-up runs again, then the
 * server property and the finished feature tour are written before any activity starts.
 * openSettings builds the activity and keeps its controller, so tearDown can destroy the screen
 * before it resets the locale and stops the server. The helpers click rows by their text, poll
 * conditions while idling the main looper, and find the MapLibre map by walking the view tree.
 */
package com.braderio.trailog.ui

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.diagnostics.telemetryInit
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.AppServer

/** The settings sheet, opened from the main screen's top bar as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    /**
     * An empty compose rule launches no activity of its own; it attaches to whatever activity
     * openSettings builds through Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets its own stub server; setUp writes its url into the trailog.server
     * property and tearDown stops it.
     */
    private val server = AppServer(0).start()

    @Before fun setUp() {
        resumeComposeDispatch()
        // Declares GPS hardware on the shadow package manager so the app sees a device that has
        // it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        // The app reads the server address from this property; the telemetry test clears it again
        // to keep start-up uploads away from the server.
        System.setProperty("trailog.server", server.url())
        // commit writes synchronously, so the flag is stored before the activity reads the
        // settings preferences.
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
    }

    @After fun tearDown() {
        // The screen and its open sheets end with the test.
        launched?.pause()?.stop()?.destroy()
        // Lets compose finish disposing the destroyed screen before global state is reset.
        compose.waitForIdle()
        // An empty locale list returns the app to the system language, so the German chosen in one
        // test does not carry into the next.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        System.clearProperty("trailog.server"); server.stop()
    }

    /**
     * Stays null until openSettings runs; tearDown's ?. chain then does nothing.
     */
    private var launched: ActivityController<MainActivity>? = null

    private fun openSettings(): MainActivity {
        // setup() takes the activity through create, start and resume, so its compose content
        // exists before the top bar button is looked up.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched = it }.get()
        compose.waitForIdle()
        // The settings button is found by its localized content description, so the lookup follows
        // the language in use.
        compose.onNodeWithContentDescription(app.getString(R.string.settings_title)).performClick()
        compose.waitForIdle()
        return activity
    }

    private fun click(text: String) {
        // Rows in the settings' scrolling column are scrolled to first.
        compose.onNodeWithText(text).also { runCatching { it.performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, roughly five seconds plus
        // the looper's work, so posted callbacks and background results can land.
        repeat(500) { if (what()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Checks the condition once more so that a timeout fails the test instead of passing
        // silently.
        assertTrue(what())
    }

    /** The main screen's map, as its view hands it over. */
    private fun mapOf(activity: MainActivity): MapLibreMap {
        var map: MapLibreMap? = null
        // Depth-first search of the view tree that returns the first MapView found.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(activity.window.decorView)!!.getMapAsync { map = it }
        // getMapAsync answers through a callback; waiting for idle lets it run before map is read.
        compose.waitForIdle()
        return map!!
    }

    @Test fun pickingASourceChangesTheMapStyle() {
        val map = mapOf(openSettings())
        val before = map.style!!.json
        // The source must have no vector style, must differ from the current one (clicking the
        // current source would change nothing) and must have a null region.
        val raster = MapSource.all.first { it.vectorStyle == null && it.id != AppServices.settings.mapSource.value.id && it.region == null }
        click(raster.title)
        assertEquals(raster.id, AppServices.settings.mapSource.value.id)
        // The style is swapped asynchronously, so the test polls until its JSON differs from the
        // one captured before the click.
        waitFor { map.style?.json != before }
        assertTrue(map.style!!.json.contains("raster"))
    }

    @Test fun choosingAThemeRestylesTheMap() {
        val map = mapOf(openSettings())
        click(app.getString(R.string.map_theme_outdoor))
        assertEquals("outdoor", AppServices.settings.vectorTheme.value)
        // The style JSON is parsed and its "name" field checked against the outdoor prefix once
        // the new style has loaded.
        waitFor { JSONObject(map.style!!.json).getString("name").startsWith("liberty-outdoor") }
    }

    @Test fun switchingUnitsChangesTheDistancesShownAndIsKept() {
        openSettings()
        click(app.getString(R.string.units_metric_short))
        // With metric units, some node on the sheet shows a value ending in " m".
        assertTrue(compose.onAllNodes(hasText(" m", substring = true)).fetchSemanticsNodes().isNotEmpty())
        click(app.getString(R.string.units_imperial_short))
        assertEquals(UnitSystem.IMPERIAL, AppServices.settings.units.value)
        // The photo match radii are written in the chosen units.
        compose.onNode(hasText(" mi", substring = true)).assertExists()
        // Read back as the app starts again.
        app.onCreate()
        assertEquals(UnitSystem.IMPERIAL, AppServices.settings.units.value)
    }

    @Test fun choosingALanguageSwitchesTheAppLanguage() {
        openSettings()
        click(app.getString(R.string.settings_language))
        click("Deutsch")
        assertEquals("de", L10n.current)
        // Opened again, the settings show the language in use.
        click(app.getString(R.string.action_done))
        // Reopens the sheet through the top bar button, as openSettings does.
        compose.onNodeWithContentDescription(app.getString(R.string.settings_title)).performClick()
        compose.onNodeWithText("Deutsch").assertExists()
    }

    @Test fun feedbackIsSentToTheServerAndItsDraftCleared() {
        openSettings()
        click(app.getString(R.string.feedback_title))
        // The message field is the editable node whose text is the hint string.
        compose.onNode(hasSetTextAction() and hasText(app.getString(R.string.feedback_message_hint))).performTextInput("The map is upside down")
        compose.waitForIdle()
        click(app.getString(R.string.feedback_send))
        // Sending runs in the background, so the test polls the stub server for the feedback.
        waitFor { server.feedback().isNotEmpty() }
        assertTrue(server.feedback()[0].meta().contains("The map is upside down"))
        // isNullOrEmpty accepts both a removed key and an emptied one.
        waitFor { app.getSharedPreferences("feedback", 0).getString("message", "").isNullOrEmpty() }
    }

    @Test fun theDeviceReportIsShownAndSent() {
        openSettings()
        click(app.getString(R.string.settings_report_device))
        // The collected report is shown before anything is sent.
        waitFor { compose.onAllNodes(hasText("\"manufacturer\"", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Nothing reaches the server while the report is only on screen.
        assertTrue(server.reports().isEmpty())
        click(app.getString(R.string.action_send))
        waitFor { server.reports().isNotEmpty() }
        assertTrue(server.reports()[0].text().contains("probes"))
    }

    @Test fun telemetryTurnedOffSendsNothing() {
        // The starts' own uploads (five seconds on, while "help improve" is still on) find no server.
        System.clearProperty("trailog.server")
        // A waiting crash report is written into filesDir/crashes before the screen starts.
        val crashes = File(app.filesDir, "crashes").apply { mkdirs() }
        File(crashes, "1.json").writeText("{}")
        openSettings()
        // Help improve starts switched on, so the click below turns it off.
        assertTrue(AppServices.settings.helpImprove.value)
        click(app.getString(R.string.settings_telemetry))
        assertFalse(AppServices.settings.helpImprove.value)
        // The server is restored so that any upload made after the switch would be recorded and
        // fail the checks below.
        System.setProperty("trailog.server", server.url())
        // What was waiting is dropped, and the next launch sends nothing.
        waitFor { crashes.listFiles()!!.isEmpty() }
        // Runs telemetry start-up directly with the arguments shown; the server must still receive
        // no telemetry.
        runBlocking { telemetryInit(16, "1.3") }
        assertTrue(server.telemetry().isEmpty())
        // The app's start-up runs again to show that the switch is read back off.
        app.onCreate()
        assertFalse(AppServices.settings.helpImprove.value)
    }
}
