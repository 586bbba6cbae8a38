/*
 * UI tests of the dialogs shown at start, against a local stub server: the update offer with
 * download and install, the offer put off and taken up again from the settings, and the continue
 * or discard choice for a recording left unfinished. setUp resumes a lost Compose dispatch,
 * rebuilds the app services and resets AppUpdater's stored preferences, state and prompt, so no
 * test sees the previous one's update. The server's URL reaches the app through the trailog.server
 * system property, which tearDown clears along with stopping the server. settle polls the looper
 * because updater work finishes on other threads.
 */
package com.braderio.trailog.ui

import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.update.AppUpdater
import com.braderio.trailog.update.InstallStatusReceiver
import com.itrailog.app.R
import java.io.File
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AppServer

/**
 * The dialogs the main screen shows at start: the update offer and the recovery of a cut-off
 * recording. On a phone-sized screen: the recovery card is taller than Robolectric's default one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp-xhdpi")
class MainDialogsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private var server: AppServer? = null

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        app.onCreate()
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
        // AppUpdater keeps its state in an object shared by all tests, so it goes back to idle
        // with no prompt shown.
        AppUpdater.prefs.edit().clear().commit()
        AppUpdater._state.value = AppUpdater.State.Idle
        AppUpdater._prompt.value = false
    }

    @After fun tearDown() { System.clearProperty("trailog.server"); server?.stop() }

    /**
     * Starts the activity through setup and waits until Compose is idle.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { compose.waitForIdle() }

    /** Runs the main looper until [done] holds (the updater works on its own threads). */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Runs posted work and sleeps in turn until [done] holds or 10 s have passed; on timeout
        // it returns anyway and the following assert fails.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        compose.waitForIdle()
    }

    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Test fun anUpdateIsOfferedDownloadedAndInstalledFromTheScreen() {
        // A 50,000-byte file is served as the new package.
        val apk = File(app.cacheDir, "new.apk").apply { writeBytes(ByteArray(50_000) { (it % 251).toByte() }) }
        // Port 0 picks a free port; the server offers version 17, named 1.4, with the notes
        // "Faster maps".
        server = AppServer(0).update(17, "1.4", "Faster maps", apk.toPath()).start()
        System.setProperty("trailog.server", server!!.url())
        // With automatic download off, the offer waits at Available for the user's tap.
        AppUpdater.prefs.edit().putBoolean("autoDownload", false).commit()
        // Robolectric's package manager then reports that the app may request installs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val activity = launch()
        // The start's check offers version 17 with its notes.
        settle { AppUpdater.state.value is AppUpdater.State.Available }
        compose.onNodeWithText("Faster maps").assertExists()
        text(R.string.update_download).performClick()
        settle { AppUpdater.state.value is AppUpdater.State.Ready }
        text(R.string.update_install_note).assertExists()
        text(R.string.update_install).performClick()
        settle { AppUpdater.state.value !is AppUpdater.State.Installing }
        // The install opened one installer session.
        assertEquals(1, app.packageManager.packageInstaller.mySessions.size)
        // An install that needs the user's confirmation starts the installer's screen.
        val confirm = Intent("confirm")
        // The installer's result is delivered by hand: pending user action, carrying the intent
        // that the screen has to start.
        InstallStatusReceiver().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        compose.waitForIdle()
        assertEquals("confirm", shadowOf(activity).nextStartedActivity.action)
        // Once started, the pending action is cleared.
        assertNull(AppUpdater.userAction.value)
    }

    @Test fun anUpdatePutOffWithLaterIsTakenUpFromTheSettings() {
        // Ten bytes are enough, as this test never downloads the package.
        server = AppServer(0).update(17, "1.4", "Faster maps", File(app.cacheDir, "new.apk").apply { writeBytes(ByteArray(10)) }.toPath()).start()
        System.setProperty("trailog.server", server!!.url())
        AppUpdater.prefs.edit().putBoolean("autoDownload", false).commit()
        launch()
        settle { AppUpdater.prompt.value }
        // Later dismisses the offer and its notes.
        text(R.string.update_later).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Faster maps").assertDoesNotExist()
        compose.onNodeWithContentDescription(app.getString(R.string.settings_title)).performClick()
        compose.waitForIdle()
        // The check entry is scrolled into view in the settings list before the tap.
        text(R.string.settings_check_update).performScrollTo().performClick()
        // A check made by hand brings the offer back.
        settle { AppUpdater.prompt.value }
        compose.onNodeWithText("Faster maps").assertExists()
    }

    /** An unfinished track in the store, as a recording the app's death cut off leaves it. */
    private fun cutOffRecording(): Track {
        val store = AppServices.store
        // Started ten minutes ago with one point a minute old, and never finished.
        val track = store.createTrack("Morning walk", System.currentTimeMillis() - 600_000, null)
        store.appendPoints(track.id, listOf(GeoPoint(47.0, 8.0, 500.0, System.currentTimeMillis() - 60_000, 5.0, 3.0, 1.0, 0.0, 0)))
        return track
    }

    @Test fun aCutOffRecordingIsOfferedAtStartAndContinues() {
        val track = cutOffRecording()
        launch()
        text(R.string.orphan_title).assertExists()
        // Continue attaches the recorder to that same track and records on.
        text(R.string.record_continue).performClick()
        text(R.string.orphan_title).assertDoesNotExist()
        assertEquals(TrackRecorder.State.RECORDING, AppServices.recorder.state.value)
        assertEquals(track.id, AppServices.recorder.track.value!!.id)
    }

    @Test fun aDiscardedCutOffRecordingIsRemoved() {
        val track = cutOffRecording()
        launch()
        text(R.string.action_discard).performClick()
        text(R.string.orphan_title).assertDoesNotExist()
        assertEquals(TrackRecorder.State.IDLE, AppServices.recorder.state.value)
        // Discard removes the track from the store's list.
        assertTrue(AppServices.store.tracks.value.none { it.id == track.id })
    }
}
