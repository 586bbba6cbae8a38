package com.braderio.trailog.diagnostics

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.braderio.trailog.BuildConfig
import com.braderio.trailog.update.serverUrl
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Anonymous crash and usage reports, sent only while "help improve" is on (see [telemetryInit]):
 * crashes are written to filesDir/crashes by the uncaught-exception handler and uploaded on a later
 * launch, together with the system's exit reasons and a daily ping.
 */
object Telemetry {
    /**
     * Set by init. Any member that reads app before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var app: Context

    /**
     * Built on the first post. A call may block for up to 15 s to connect and 30 s to read, so
     * every upload must run off the main thread.
     */
    private val http by lazy { OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build() }
    private val prefs get() = app.getSharedPreferences("telemetry", Context.MODE_PRIVATE)
    // mkdirs on every read, so callers always get an existing directory.
    private val crashDir get() = File(app.filesDir, "crashes").apply { mkdirs() }
    /**
     * The last path segment of the update URL is replaced, e.g. a/b/update.json gives
     * a/b/api/telemetry.
     */
    private val base get() = serverUrl("https://updates.example/update.json").substringBeforeLast('/') + "/api/telemetry"

    /** Writes each uncaught exception to crashes/<time>.json, then hands it to the handler that was set before. */
    fun init(context: Context) {
        app = context.applicationContext
        // Captured before the new handler is set, so every crash still reaches the earlier handler
        // after the file is written.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            runCatching {
                // The millisecond time names the file, so name order is time order while the
                // stamps have the same digit count.
                val time = System.currentTimeMillis()
                File(crashDir, "$time.json").writeText(device().put("time", time).put("thread", thread.name)
                    .put("exception", e.javaClass.name).put("stack", e.stackTraceToString()).toString())
            }
            previous?.uncaughtException(thread, e)
        }
    }

    /** The version code and name of the last launch (this build's on the first), put in place by this one's. */
    fun lastRun(): Pair<Int, String> = (prefs.getInt("lastRunCode", BuildConfig.VERSION_CODE) to prefs.getString("lastRunName", BuildConfig.VERSION_NAME)!!)
        .also { prefs.edit().putInt("lastRunCode", BuildConfig.VERSION_CODE).putString("lastRunName", BuildConfig.VERSION_NAME).apply() }

    /** Uploads the saved crashes, oldest first; each is deleted once the server took it. */
    fun uploadPendingCrashes() {
        // A refused post keeps the file for a later launch. An IOException from the call is not
        // caught here; it ends the loop and reaches the caller.
        crashDir.listFiles()?.sortedBy { it.name }?.forEach { if (post("crash", it.readText())) it.delete() }
    }

    /** Uploads the process exits the system recorded since the last upload, as the run of version [code] / [name]. */
    @RequiresApi(Build.VERSION_CODES.R)
    fun uploadExitReasons(code: Int, name: String) {
        // 0 on the first run, so every exit the system still holds is sent once.
        val since = prefs.getLong("lastExitTs", 0L)
        // A null package, pid 0 and maximum 0 ask for all recorded exits of this app.
        val exits = (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getHistoricalProcessExitReasons(null, 0, 0)
            .filter { it.timestamp > since }.sortedBy { it.timestamp }
        for (exit in exits) {
            val json = device().put("versionCode", code).put("versionName", name).put("time", exit.timestamp)
                .put("reason", exit.reason).put("status", exit.status).put("importance", exit.importance)
                .put("description", exit.description).put("pss", exit.pss).put("rss", exit.rss)
            // A native crash's trace is its tombstone (API 31+).
            if (exit.reason == ApplicationExitInfo.REASON_CRASH_NATIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // A failure reading or parsing the trace is ignored, and the exit is still sent
                // without it.
                runCatching { exit.traceInputStream?.use { json.put("tombstone", Tombstone.summary(it.readBytes())) } }
            // Stops at the first refused upload. The mark stays at the last exit that was sent, so
            // the rest are retried in order next time.
            if (!post("exit", json.toString())) return
            prefs.edit().putLong("lastExitTs", exit.timestamp).apply()
        }
    }

    /** At most one ping a day: the version, device and language in use. */
    fun pingIfDue() {
        val now = System.currentTimeMillis()
        // 86,400,000 ms is 24 hours. A clock set back makes the difference negative, which also
        // skips the ping.
        if (now - prefs.getLong("lastPing", 0L) < 86_400_000L) return
        if (post("ping", device().put("locale", Locale.getDefault().toLanguageTag()).toString()))
            prefs.edit().putLong("lastPing", now).apply()
    }

    /** Drops what would be sent: saved crashes, and the exit reasons recorded so far. */
    fun clearPending() {
        crashDir.listFiles()?.forEach { it.delete() }
        // Moving the mark to now drops the exits recorded so far without asking the system for
        // them.
        prefs.edit().putLong("lastExitTs", System.currentTimeMillis()).apply()
    }

    /** [clearPending] at launch while "help improve" is off. */
    fun discardPending() = clearPending()

    /**
     * Shared fields of every payload. A later put with the same key replaces the value, as
     * uploadExitReasons does with versionCode.
     */
    private fun device() = JSONObject().put("versionCode", BuildConfig.VERSION_CODE).put("versionName", BuildConfig.VERSION_NAME)
        .put("sdk", Build.VERSION.SDK_INT).put("device", "${Build.MANUFACTURER} ${Build.MODEL}")

    /** POSTs [json] to the telemetry [kind] endpoint; true on a 2xx answer. */
    private fun post(kind: String, json: String): Boolean =
        http.newCall(Request.Builder().url("$base/$kind").post(json.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.isSuccessful }
}
