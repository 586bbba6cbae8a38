package com.braderio.trailog.diagnostics

import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import java.io.File
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AppServer

@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private val server = AppServer(0).start()
    private val crashes = File(app.filesDir, "crashes")

    /** The launches that this and earlier tests' starts put off by five seconds find no server, and are over before the test. */
    @Before fun setUp() { Thread.sleep(5_500); System.setProperty("trailog.server", server.url()) }

    @After fun tearDown() { System.clearProperty("trailog.server"); server.stop() }

    /** A crash on a thread of its own, caught by the handler Telemetry.init installed. */
    private fun crash() = Thread { throw IllegalStateException("boom") }.run { start(); join() }

    @Test fun pendingCrashIsUploadedWhenHelpingAndRemoved() = runTest {
        AppServices.settings.helpImprove.value = true
        crash()
        assertTrue(crashes.list()!!.isNotEmpty())
        telemetryInit(16, "1.3")
        val crash = server.telemetry().first { it.path() == "/api/telemetry/crash" }
        assertTrue(crash.text().contains("IllegalStateException: boom"))
        assertTrue(server.telemetry().any { it.path() == "/api/telemetry/ping" })
        assertTrue(crashes.list()!!.isEmpty())
    }

    @Test fun pendingCrashIsDiscardedWhenNotHelping() = runTest {
        AppServices.settings.helpImprove.value = false
        crash()
        telemetryInit(16, "1.3")
        assertTrue(crashes.list()!!.isEmpty())
        assertTrue(server.telemetry().isEmpty())
    }

    /** The launch itself, five seconds on: with "help improve" on what waits goes out with a ping, with it off it is dropped. */
    @Test fun theLaunchSendsOrDropsWhatWaits() {
        fun waitFor(what: () -> Boolean) { repeat(150) { if (what()) return; Thread.sleep(100) }; assertTrue(what()) }
        assertTrue(AppServices.settings.helpImprove.value)
        crash()
        app.onCreate()
        waitFor { crashes.list()!!.isEmpty() && server.telemetry().any { it.path() == "/api/telemetry/ping" } }
        assertTrue(server.telemetry().any { it.path() == "/api/telemetry/crash" && it.text().contains("boom") })
        AppServices.settings.helpImprove.value = false
        val sent = server.telemetry().size
        crash()
        app.onCreate()
        waitFor { crashes.list()!!.isEmpty() }
        assertEquals(sent, server.telemetry().size)
    }
}
