/*
 * Exercises feedback, device reports and crash tombstones against a stub AppServer whose URL is
 * published through the trailog.server system property. The plain Application config keeps
 * TrailogApp's own start out of these tests. Feedback and DeviceReport send over HTTP, and the
 * server's recorded uploads are read back and compared with what was sent; the tombstone is
 * hand-built in protobuf wire encoding and must come out as a readable summary.
 */
package com.braderio.trailog.diagnostics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.ui.Shot
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.AppServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiagnosticsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance per test, so each test gets its own server, stopped in tearDown.
     */
    private val server = AppServer(0).start()

    @Before fun setUp() { System.setProperty("trailog.server", server.url()) }
    @After fun tearDown() { System.clearProperty("trailog.server"); server.stop() }

    @Test fun feedbackIsSentOnceInTheWindow() = runBlocking {
        val shots = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5))
        // The contact has surrounding spaces, which the metadata below expects trimmed.
        val result = Feedback.send(Feedback.Type.BUG, "It crashed", app, " me@example.org ", shots)
        val got = server.feedback().single()
        // The result carries the id the server gave the stored feedback.
        assertEquals(Feedback.Result.Sent(got.id()), result)
        val meta = JSONObject(got.meta())
        assertEquals(listOf("bug", "It crashed", "me@example.org", "16"),
            listOf("type", "message", "contact", "build").map(meta::getString))
        // Screenshots arrive as shot0.jpg and shot1.jpg in list order, with their bytes unchanged.
        assertEquals(listOf("shot0.jpg", "shot1.jpg"), got.files().map { it.filename() })
        assertEquals(shots.map { it.toList() }, got.files().map { it.data().toList() })
        // A second send through the Draft overload, straight after the first, falls inside the
        // window and is refused.
        val again = Feedback.send(app, Feedback.Draft(Feedback.Type.FEATURE, "More", ""), listOf(Shot(byteArrayOf(9), null)))
        assertEquals(Feedback.SendResult.TOO_FREQUENT, again)
    }

    @Test fun deviceReportReachesTheServer() = runBlocking {
        val report = DeviceReport.collect(app).put("note", "dim screen")
        val id = DeviceReport.send(report)
        val got = JSONObject(server.reports().single().text())
        assertEquals(server.reports().single().id(), id)
        assertEquals("dim screen", got.getString("note"))
        // Keys are compared in order: the sections in the order collect wrote them, with note last
        // as added here.
        assertEquals(listOf("app", "device", "rom", "display", "accessibility", "settings", "note"), got.keys().asSequence().toList())
        assertEquals(got.getJSONObject("device").toString(), report.getJSONObject("device").toString())
    }

    @Test fun rules() {
        // The feedback draft survives until cleared; an empty one starts as a bug report.
        val draft = Feedback.Draft(Feedback.Type.FEATURE, "Dark map", "a@b.c")
        Feedback.saveDraft(app, draft)
        assertEquals(draft, Feedback.loadDraft(app))
        Feedback.clearDraft(app)
        assertEquals(Feedback.Draft(Feedback.Type.BUG, "", ""), Feedback.loadDraft(app))
        // The shared text carries the probes.
        val probes = JSONArray().put(JSONObject().put("name", "accent").put("expected", "#FF8800"))
        assertEquals("accent", JSONObject(DeviceReport.buildText(app, probes)).getJSONArray("probes").getJSONObject(0).getString("name"))
        // A tombstone: signal, command line and the crashing thread's frames.
        fun key(n: Int, type: Int) = varint(((n shl 3) or type).toLong())
        fun text(n: Int, b: ByteArray) = key(n, 2) + varint(b.size.toLong()) + b
        fun text(n: Int, s: String) = text(n, s.toByteArray())
        fun num(n: Int, v: Long) = key(n, 0) + varint(v)
        // A frame with pc 0x1f0, function crash, offset 8 and library libgeo.so, expected back as
        // the #00 line below.
        val frame = num(1, 0x1f0) + text(4, "crash") + num(5, 8) + text(6, "libgeo.so")
        val thread = text(2, "main") + text(4, frame)
        // Two thread entries: the summary must name main, taken from the entry numbered 42 like
        // top-level field 6, and not other, taken from the entry numbered 7.
        val tombstone = num(6, 42) + text(9, "com.itrailog.app") + text(10, text(2, "SIGSEGV") + text(4, "SEGV_MAPERR")) +
            text(16, num(1, 7) + text(2, text(2, "other"))) + text(16, num(1, 42) + text(2, thread))
        val summary = Tombstone.summary(tombstone)
        assertTrue(summary, summary.startsWith("signal SIGSEGV (SEGV_MAPERR)\ncmd: com.itrailog.app\nthread: main\n"))
        assertTrue(summary, summary.contains("#00 pc 00000000000001f0  libgeo.so (crash+8)"))
    }

    /**
     * Base-128 varint: seven bits per byte, lowest group first, with the high bit set on every
     * byte but the last; for example, 0x1f0 becomes 0xF0 then 0x03.
     */
    private fun varint(v: Long): ByteArray =
        if (v < 0x80) byteArrayOf(v.toByte()) else byteArrayOf((v and 0x7f or 0x80).toByte()) + varint(v ushr 7)
}
