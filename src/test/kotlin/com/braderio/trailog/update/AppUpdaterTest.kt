/*
 * Checks the app updater against a stub server: the manifest check and its prompt, the download
 * with its SHA-256 check, the install session, and the status broadcasts that move its state.
 * Robolectric runs a plain Application here, so setUp wires AppUpdater and L10n itself and clears
 * the updater's preferences, state and prompt, which live in shared objects and would otherwise
 * carry over between tests. The work finishes asynchronously: settle idles the main looper until
 * the state matches, and check waits for the state to leave Checking. Install statuses are handed
 * straight to InstallStatusReceiver as PackageInstaller intents.
 */
package com.braderio.trailog.update

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.L10n
import com.braderio.trailog.update.AppUpdater.State
import com.itrailog.app.R
import java.io.File
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AppServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdaterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A 150,000-byte temporary file with a repeating byte pattern, so the download has known,
     * non-empty content whose hash can be compared.
     */
    private val apk = File.createTempFile("itrailog", ".apk").apply { writeBytes(ByteArray(150_000) { (it % 251).toByte() }) }
    private val server = AppServer(0).start()

    @Before fun setUp() {
        // The server address is set before AppUpdater.init and before any check.
        System.setProperty("trailog.server", server.url())
        AppUpdater.init(app)
        L10n.app = app
        AppUpdater.prefs.edit().clear().commit()
        AppUpdater._state.value = State.Idle
        AppUpdater._prompt.value = false
    }

    @After fun tearDown() { System.clearProperty("trailog.server"); server.stop(); apk.delete() }

    /** Runs the main looper (broadcasts) until the update state satisfies [done]. */
    private fun settle(done: (State) -> Boolean): State {
        // Ten-second deadline; the state is returned even when done never matched, so the caller's
        // cast or assert fails then.
        val end = System.currentTimeMillis() + 10_000
        while (!done(AppUpdater.state.value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return AppUpdater.state.value
    }

    /**
     * Checks are manual unless stated; the call returns once the state has moved past Checking.
     */
    private fun check(manual: Boolean = true): State { AppUpdater.check(manual); return settle { it != State.Checking } }

    /**
     * Calls the receiver directly with EXTRA_STATUS and an optional EXTRA_INTENT, without sending
     * a broadcast.
     */
    private fun status(code: Int, extra: Intent? = null) = InstallStatusReceiver().onReceive(app,
        Intent().putExtra(PackageInstaller.EXTRA_STATUS, code).putExtra(Intent.EXTRA_INTENT, extra))

    @Test fun newerVersionDownloadsAndInstalls() {
        // The server offers version code 17; in these tests 17 is reported as available and 16 as
        // up to date.
        server.update(17, "1.4", "notes", apk.toPath())
        val info = (check() as State.Available).info
        assertTrue(AppUpdater.prompt.value)
        AppUpdater.startDownload(info)
        val ready = settle { it !is State.Downloading } as State.Ready
        // The download lands in the cache's updates folder, named after the version code.
        assertEquals(File(app.cacheDir, "updates/itrailog-17.apk"), ready.file)
        // Each of the 32 digest bytes becomes two lowercase hex digits, 64 characters in all,
        // matching the manifest's form.
        val sha = MessageDigest.getInstance("SHA-256").digest(ready.file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(info.sha256, sha)

        // Allows the app to request package installs, so requestInstall goes on to open a session.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        AppUpdater.requestInstall()
        // Robolectric's session reports its commit without a status: the receiver's failure branch.
        assertEquals(State.Failed(app.getString(R.string.update_error_install), info), settle { it is State.Failed })
        assertEquals(1, app.packageManager.packageInstaller.mySessions.size)
        // An aborted install returns the state to the Ready it had before.
        status(PackageInstaller.STATUS_FAILURE_ABORTED)
        assertEquals(ready, AppUpdater.state.value)
        val confirm = Intent("confirm")
        // Pending user action hands the confirmation intent to userAction.
        status(PackageInstaller.STATUS_PENDING_USER_ACTION, confirm)
        assertEquals(confirm, AppUpdater.userAction.value)
        status(PackageInstaller.STATUS_SUCCESS)
        assertEquals(State.Idle, AppUpdater.state.value)
    }

    @Test fun sameVersionIsUpToDate() {
        server.update(16, "1.3", "", apk.toPath())
        assertEquals(State.UpToDate, check())
    }

    @Test fun wrongHashFails() {
        // The manifest's hash "00" cannot match the downloaded file.
        server.manifest("""{"versionCode":17,"versionName":"1.4","url":"${apk.name}","sha256":"00"}""", apk.toPath())
        val info = (check() as State.Available).info
        AppUpdater.startDownload(info)
        assertEquals(State.Failed("sha256 mismatch", info), settle { it !is State.Downloading })
        // The file that failed the hash check is not kept.
        assertFalse(AppUpdater.apkFile(info).exists())
    }

    @Test fun rules() {
        // A skipped version is not offered by the automatic check, only by a manual one.
        server.update(17, "1.4", "", apk.toPath())
        // The current manifest is parsed and marked as skipped.
        AppUpdater.skip(AppUpdater.parse(server.manifest())!!)
        assertTrue(check(manual = false) is State.Available)
        assertFalse(AppUpdater.prompt.value)
        check()
        assertTrue(AppUpdater.prompt.value)
        // Relative APK urls resolve next to the manifest; absolute ones stay.
        val json = """{"versionCode":18,"versionName":"1.5","sha256":"ab","url":"""
        // The path is resolved against the server url.
        assertEquals("${server.url()}/apk/b.apk", AppUpdater.parse("""$json"/apk/b.apk"}""")!!.url)
        assertEquals("https://cdn.example/b.apk", AppUpdater.parse("""$json"https://cdn.example/b.apk"}""")!!.url)
        // A manifest missing its other fields parses to null.
        assertNull(AppUpdater.parse("""{"versionCode":18}"""))
        // A ready file is a non-empty download of a newer version.
        val newer = AppUpdater.parse("""$json"b.apk"}""")!!
        AppUpdater.apkFile(newer).writeBytes(ByteArray(0))
        // An empty file is not counted as ready.
        assertNull(AppUpdater.readyFile(newer))
        AppUpdater.apkFile(newer).writeBytes(ByteArray(1))
        // readyFile returns a pair whose second part is the file.
        assertEquals(AppUpdater.apkFile(newer), AppUpdater.readyFile(newer)!!.second)
        val older = AppUpdater.parse("""{"versionCode":16,"versionName":"1.3","sha256":"ab","url":"a.apk"}""")!!
        AppUpdater.apkFile(older).writeBytes(ByteArray(1))
        // Version code 16 is not newer, so its file is not ready, even though it is non-empty.
        assertNull(AppUpdater.readyFile(older))
    }
}
