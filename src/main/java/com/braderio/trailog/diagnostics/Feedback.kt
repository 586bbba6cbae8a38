/*
 * Keeps an unsent feedback form in private shared preferences and posts a finished one to the
 * server as a multipart form. The sheet loads and saves a Draft, then calls the Draft-based send.
 * That send turns the screenshots into JPEG byte arrays and hands them to the lower-level send.
 * The lower-level send builds a JSON meta part plus image parts on the IO dispatcher and maps the
 * HTTP reply to a Result, which is then folded into the SendResult enum the sheet shows.
 * clearDraft empties the stored form.
 */
package com.braderio.trailog.diagnostics

import android.content.Context
import com.braderio.trailog.BuildConfig
import com.braderio.trailog.ui.Shot
import com.braderio.trailog.update.serverUrl

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Feedback support.
 *
 *  • FEEDBACK — MULTIPART POST to the server's /api/feedback, built with okhttp MultipartBody.
 *    The response is {"id":"…"} → the server cross-referencing id. */
internal object Feedback {

    /**
     * wire is both the value stored in preferences and the meta "type" field; loadDraft matches
     * stored strings against it, so changing a wire value makes previously saved drafts fall back
     * to BUG.
     */
    enum class Type(val wire: String) { BUG("bug"), FEATURE("feature"), OTHER("other") }

    data class Draft(val type: Type, val message: String, val contact: String)

    sealed interface Result {
        data class Sent(val id: String) : Result
        data object TooFrequent : Result
        data object Failed : Result
    }

    /** The outcome as the feedback sheet shows it. */
    enum class SendResult { SENT, TOO_FREQUENT, FAILED }

    // The unsent form, kept while the sheet is closed (cleared once it is sent).
    private fun drafts(context: Context) = context.getSharedPreferences("feedback", Context.MODE_PRIVATE)

    /**
     * A missing or unrecognised stored type falls back to BUG, and missing message or contact keys
     * read as empty strings.
     */
    fun loadDraft(context: Context): Draft = drafts(context).run {
        Draft(Type.entries.firstOrNull { it.wire == getString("type", null) } ?: Type.BUG,
            getString("message", "")!!, getString("contact", "")!!)
    }

    fun saveDraft(context: Context, draft: Draft) {
        // apply() writes asynchronously, so saving on each edit does not block the caller.
        drafts(context).edit().putString("type", draft.type.wire).putString("message", draft.message)
            .putString("contact", draft.contact).apply()
    }

    fun clearDraft(context: Context) {
        drafts(context).edit().clear().apply()
    }

    /** Sends [draft] with the screenshots' JPEGs. */
    suspend fun send(context: Context, draft: Draft, shots: List<Shot>): SendResult =
        when (send(draft.type, draft.message, context, draft.contact, shots.map { it.jpeg })) {
            is Result.Sent -> SendResult.SENT
            // Sent needs an is check because it carries an id; the id is dropped at this level.
            Result.TooFrequent -> SendResult.TOO_FREQUENT
            Result.Failed -> SendResult.FAILED
        }

    // Locale tag for the feedback meta — e.g. "zh-TW"; a country-less Traditional Chinese locale maps to TW.
    private fun locale(context: Context): String {
        // Only the first, preferred locale of the configuration is reported.
        val l = context.resources.configuration.locales[0]
        // Examples: zh with script Hant and no country gives "zh-TW", en with country GB gives
        // "en-GB", and fr with no country gives "fr".
        val c = l.country.ifEmpty { if (l.language == "zh" && l.script == "Hant") "TW" else "" }
        return if (c.isEmpty()) l.language else "${l.language}-$c"
    }

    /**
     * A single client is created on first use and shared by every send.
     */
    internal val http by kotlin.lazy { okhttp3.OkHttpClient() }

    /** The feedback POST returns {"id":"…"} so the user can cross-reference it later. */
    suspend fun send(
        type: Feedback.Type,
        message: String,
        context: Context,
        contact: String,
        shots: List<ByteArray>,
    ): Feedback.Result = withContext(Dispatchers.IO) {
        // Any exception, including network errors and JSON parse errors, ends as Failed instead of
        // reaching the caller.
        try {
            val meta = org.json.JSONObject()
                .put("type", type.wire)
                .put("message", message)
                .put("platform", "android")
                .put("appVersion", BuildConfig.VERSION_NAME)
                .put("build", BuildConfig.VERSION_CODE.toString())
                .put("os", "Android").put("osVersion", android.os.Build.VERSION.RELEASE)
                .put("device", org.json.JSONObject()
                    .put("manufacturer", android.os.Build.MANUFACTURER)
                    .put("brand", android.os.Build.BRAND).put("model", android.os.Build.MODEL))
                .put("locale", locale(context)) // the language they were using
                .apply { if (contact.isNotBlank()) put("contact", contact.trim()) }
            // A random UUID is used as the multipart boundary.
            val body = MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM)
                .addFormDataPart("meta", null, meta.toString().toRequestBody(null))
                .apply { shots.take(3).forEachIndexed { i, b ->
                    addFormDataPart("shot$i", "shot$i.jpg", b.toRequestBody("image/jpeg".toMediaType())) } }
                .build()
            // The endpoint drops the last path segment of the URL returned by serverUrl and
            // appends /api/feedback. At most three shots are attached above, as shot0.jpg to
            // shot2.jpg, and any further ones are ignored.
            val req = Request.Builder().url("${serverUrl("https://app.example/update.json").substringBeforeLast('/')}/api/feedback").post(body).build()
            // use closes the response on every branch.
            http.newCall(req).execute().use { r ->
                when {
                    // A 429 reply is reported separately so the sheet can show a rate-limit
                    // message; it is not a successful code, so order here only affects clarity.
                    r.code == 429 -> Feedback.Result.TooFrequent
                    r.isSuccessful -> {
                        // A null body parses an empty string, which throws and becomes Failed
                        // through the catch; a reply with no id yields an empty string and also
                        // Failed.
                        val id = org.json.JSONObject(r.body?.string() ?: "").optString("id")
                        if (id.isNotEmpty()) Feedback.Result.Sent(id) else Feedback.Result.Failed
                    }
                    else -> Feedback.Result.Failed
                }
            }
        } catch (_: Throwable) { Feedback.Result.Failed }
    }

}
