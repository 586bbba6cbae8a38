package com.braderio.trailog.diagnostics

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.PixelCopy
import android.view.Window
import android.view.accessibility.AccessibilityManager
import com.braderio.trailog.BuildConfig
import com.braderio.trailog.design.lastSheetWindow
import com.braderio.trailog.update.serverUrl
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlin.text.Regex
import kotlin.text.RegexOption

/** Aggregates device facts (ROM values, UiMode, accessibility/theme settings,
 *  the sheet window's isForceDarkAllowed) and uploads them to the report
 *  endpoint. */
object DeviceReport {
    // Derived from the update endpoint.
    private val endpoint get() = serverUrl("https://updates.example/update.json").substringBeforeLast('/') + "/api/report"

    /**
     * The client is built lazily, on first send, and then reused for every report.
     */
    private val http by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    private val romProps = listOf(
        "ro.build.display.id",
        "ro.build.version.emui",             // HUAWEI
        "ro.build.version.magic",            // HONOR
        "hw_sc.build.platform.version",      // HarmonyOS
        "ro.miui.ui.version.name",           // Xiaomi (MIUI)
        "ro.mi.os.version.name",             // Xiaomi (HyperOS)
        "ro.mi.os.version.incremental",      // Xiaomi HyperOS build number
        "ro.build.version.opporom",          // OPPO / OnePlus (ColorOS / OxygenOS)
        "ro.build.version.oplusrom",         // OPPO newer release
        "ro.build.version.realmeui",         // realme
        "ro.vivo.os.version",                // vivo (OriginOS / FuntouchOS)
        "ro.vivo.os.build.display.id",
        "ro.build.version.sem_platform_int", // Samsung One UI
        "ro.flyme.version.id",               // Meizu (Flyme)
        "ro.build.version.ota",
        "ro.product.marketname",             // retail marketing name across ROMs
        "ro.product.vendor.marketname",
        "debug.hwui.force_dark",             // dev option: global force dark
        "persist.sys.force_dark"
    )

    @SuppressLint("PrivateApi")
    private fun rom(): JSONObject {
        val o = JSONObject()
        // SystemProperties is reached through reflection. If the class is missing, sp is null and
        // every property lookup below yields null, so rom() returns without those keys.
        val sp = try { Class.forName("android.os.SystemProperties") } catch (_: Throwable) { null }
        for (key in romProps) {
            val v = runCatching {
                sp?.getMethod("get", String::class.java)?.invoke(null, key) as String?
            }.getOrNull()
            // Properties that are absent come back empty, and these are omitted. The object
            // therefore holds only keys this ROM actually sets.
            if (!v.isNullOrEmpty()) o.put(key, v)
        }
        // Huawei OS brand (HarmonyOS).
        runCatching {
            val c = Class.forName("com.huawei.system.BuildEx")
            c.getMethod("getOsBrand").invoke(null)?.let { o.put("huaweiOsBrand", it.toString()) }
        }
        return o
    }

    // Setting names worth reading: only keys that could touch contrast /
    // dark mode / display behaviour. Values are passed through unfiltered.
    private val interesting = Regex(
        "dark|night|contrast|invert|daltoni|color|colour|font|bold|theme|force|eye|read",
        RegexOption.IGNORE_CASE
    )

    /** Builds the report: app, device, ROM properties, display state,
       accessibility settings and the whitelisted settings dump per scope. */
    fun collect(context: Context): JSONObject {
        val o = JSONObject()
        o.put("app", JSONObject().apply {
            put("versionName", BuildConfig.VERSION_NAME)
            put("versionCode", BuildConfig.VERSION_CODE)
        })
        o.put("device", JSONObject().apply {
            put("manufacturer", Build.MANUFACTURER)
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("device", Build.DEVICE)
            put("product", Build.PRODUCT)
            put("android", Build.VERSION.RELEASE)
            put("sdk", Build.VERSION.SDK_INT)
            put("display", Build.DISPLAY)
            put("incremental", Build.VERSION.INCREMENTAL)
        })
        o.put("rom", rom())

        // UiMode + display scalars.
        o.put("display", JSONObject().apply {
            val cfg = context.resources.configuration
            val mode = cfg.uiMode and Configuration.UI_MODE_NIGHT_MASK
            put("uiModeNight", when (mode) {
                Configuration.UI_MODE_NIGHT_YES -> "yes"
                Configuration.UI_MODE_NIGHT_NO -> "no"
                else -> "undefined"
            })
            // nightMode is the raw integer from UiModeManager. It is recorded alongside the
            // configuration bit because the two can differ.
            put("uiModeManagerNight",
                (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).nightMode)
            put("fontScale", cfg.fontScale.toDouble())
            // fontWeightAdjustment exists only from API 31, so on older devices the key is left
            // out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) put("fontWeightAdjustment", cfg.fontWeightAdjustment)
            put("densityDpi", cfg.densityDpi)
            val dm = context.resources.displayMetrics
            put("screenPx", "${dm.widthPixels}x${dm.heightPixels}")
            put("locale", cfg.locales[0].toLanguageTag())
            // Window forceDarkAllowed (API 29+) for the activity and the
            // tracked sheet window.
            (context as? android.app.Activity)?.window?.decorView?.let { dv ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put("activityForceDarkAllowed", dv.isForceDarkAllowed)
            }
            // lastSheetWindow is held through a weak-style get(), so a sheet that has been
            // collected simply skips this key.
            lastSheetWindow?.get()?.decorView?.let { dv ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put("sheetForceDarkAllowed", dv.isForceDarkAllowed)
            }
        })
        o.put("accessibility", JSONObject().apply {
            val cr = context.contentResolver
            // A null setting is stored as JSONObject.NULL so the key still appears. Any exception,
            // such as a permission failure, records the literal "denied".
            fun s(key: String) = try { Settings.Secure.getString(cr, key).toJSONString() } catch (_: Throwable) { "denied" }
            put("high_text_contrast_enabled", s("high_text_contrast_enabled"))
            put("accessibility_display_inversion_enabled", s("accessibility_display_inversion_enabled"))
            put("accessibility_display_daltonizer_enabled", s("accessibility_display_daltonizer_enabled"))
            put("accessibility_display_daltonizer", s("accessibility_display_daltonizer"))
            put("night_display_activated", s("night_display_activated"))
            put("reduce_bright_colors_activated", s("reduce_bright_colors_activated"))
            put("ui_night_mode", s("ui_night_mode"))
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            put("enabledServices",
                JSONArray(am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK).map { it.id }))
        })
        // Whitelisted system-setting dump, grouped by namespace, at most 200
        // matching keys per scope. A scope that errors records the
        // exception's class name instead of being dropped silently.
        o.put("settings", JSONObject().apply {
            for (scope in listOf("system", "secure", "global")) {
                val bucket = JSONObject()
                // A failed query is recorded rather than dropped. A null cursor, such as an
                // unknown authority, adds no keys and leaves no _error, so the scope shows up as
                // an empty object.
                val error = runCatching {
                    context.contentResolver.query(
                        Uri.parse("content://settings/$scope"),
                        arrayOf("name", "value"), null, null, null
                    )?.use { c ->
                        while (c.moveToNext() && bucket.length() < 200) {
                            val key = c.getString(0) ?: continue
                            if (interesting.containsMatchIn(key)) bucket.put(key, c.getString(1) ?: JSONObject.NULL)
                        }
                    }
                }.exceptionOrNull()
                // Only the exception's simple class name is stored, never its message. Keys
                // collected before the failure stay in the bucket next to _error.
                if (error != null) bucket.put("_error", error.javaClass.simpleName)
                put(scope, bucket)
            }
        })
        return o
    }

    /**
     * JSONObject.put drops the key when given a Kotlin null, so null is mapped to JSONObject.NULL
     * to keep the key.
     */
    private fun String?.toJSONString(): Any = this ?: JSONObject.NULL

    /** The report as plain text for sharing: the collected facts and the rendered token
     *  [probes] (name, expected and rendered RGB). */
    fun buildText(context: Context, probes: JSONArray): String = collect(context).put("probes", probes).toString(2)

    /** Capture the tracked sheet window via PixelCopy, scale it to 480 px
     *  wide and return it as a Base64 JPEG. Null if no sheet window is
     *  tracked, its window is gone, or the copy fails. */
    suspend fun sheetScreenshot(): String? {
        val window = lastSheetWindow?.get() ?: return null
        val source = capture(window, null) ?: return null
        // Width is forced to 480 px and the height follows the source aspect ratio. Example: a
        // 1080x2400 capture gives scale 0.444 and a 480x1066 bitmap. A zero-width source cannot
        // reach here, because capture returns null first.
        val scale = 480f / source.width
        val scaled = Bitmap.createScaledBitmap(source, 480, (source.height * scale).toInt(), true)
        val bytes = ByteArrayOutputStream().also {
            scaled.compress(Bitmap.CompressFormat.JPEG, 70, it)
        }.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** Capture a window region (or the full decor view) as-is via PixelCopy.
     *  Null on any failure. */
    suspend fun capture(window: Window, rect: Rect?): Bitmap? {
        val decor = window.decorView
        // A decor view that has not been laid out yet has zero size. A zero-sized
        // Bitmap.createBitmap would throw, so this returns null first.
        if (decor.width == 0 || decor.height == 0) return null
        val source = rect ?: Rect(0, 0, decor.width, decor.height)
        // A caller-supplied rect can be empty or inverted. This check rejects it before any bitmap
        // is allocated.
        if (source.width() <= 0 || source.height() <= 0) return null
        val bitmap = Bitmap.createBitmap(source.width(), source.height(), Bitmap.Config.ARGB_8888)
        // Whichever path runs, the continuation is resumed exactly once. Either the listener
        // resumes it with the bitmap or null, or a synchronous throw from request resumes it with
        // null.
        return suspendCancellableCoroutine { cont ->
            try {
                // The listener runs on the main looper, so cont.resume happens on the main thread
                // whatever dispatcher the caller uses.
                PixelCopy.request(window, source, bitmap,
                    PixelCopy.OnPixelCopyFinishedListener { result ->
                        cont.resume(if (result == PixelCopy.SUCCESS) bitmap else null)
                    }, Handler(Looper.getMainLooper()))
            } catch (_: Throwable) {
                cont.resume(null)
            }
        }
    }

    /** POST the report JSON to the report endpoint; returns the id the
     *  server gives it. */
    suspend fun send(report: JSONObject) = withContext(Dispatchers.IO) {
        // execute() blocks, which is why this runs on Dispatchers.IO. Network and IO errors
        // propagate to the caller, and a non-2xx response returns null.
        http.newCall(
            Request.Builder().url(endpoint)
                .post(report.toString().toRequestBody("application/json".toMediaType()))
                .build()
        ).execute().use { if (it.isSuccessful) JSONObject(it.body!!.string()).optString("id") else null }
    }
}
