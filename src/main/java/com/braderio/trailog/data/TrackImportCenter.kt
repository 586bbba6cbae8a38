/*
 * Starts track imports on a main-thread scope and exposes two flows the UI reads: a busy flag and
 * the last outcome message. Each start sets the busy flag first. A URL import downloads on the IO
 * dispatcher and hands the file to runTrackImport as a file URI, the same way as picked files. On
 * a failed download it posts the error and clears the flag itself.
 */
package com.braderio.trailog.data

import android.content.ContentResolver
import android.net.Uri
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.itrailog.app.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Runs imports in the background and holds their progress and outcome for the UI. */
object TrackImportCenter {
    val _message = MutableStateFlow<String?>(null)
    /** The outcome of the last import, until the UI clears it. */
    val message: StateFlow<String?> = _message.asStateFlow()
    val _isImporting = MutableStateFlow(false)
    val isImporting: StateFlow<Boolean> = _isImporting.asStateFlow()

    /**
     * SupervisorJob keeps one failed import from cancelling the scope, so later imports can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun run(uris: List<Uri>, resolver: ContentResolver, store: TrackStore): Job {
        // Set before launching, so the busy state shows even before the coroutine starts.
        _isImporting.value = true
        return scope.launch { runTrackImport(uris, resolver, store) }
    }

    /** Downloads the file at [url] into cacheDir/imports, then imports it like a picked file. */
    fun importUrl(url: String): Job {
        _isImporting.value = true
        return scope.launch {
            val file = try {
                withContext(Dispatchers.IO) { download(url) }
            } catch (e: Exception) {
                // Falls back to the exception's class name when it has no localized message.
                _message.value = L10n.str(R.string.import_failed, e.localizedMessage ?: e.javaClass.simpleName)
                _isImporting.value = false
                return@launch
            }
            runTrackImport(listOf(Uri.fromFile(file)), L10n.app.contentResolver, AppServices.store)
        }
    }

    private fun download(url: String): File {
        val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        response.use {
            // isSuccessful covers only 2xx codes. Any other status becomes an IOException carrying
            // the code, which importUrl turns into its failure message.
            if (!it.isSuccessful) throw java.io.IOException("HTTP ${it.code}")
            val dir = File(L10n.app.cacheDir, "imports").apply { mkdirs() }
            // Takes the last path part of the URL with the query dropped, or "import" if that is
            // empty. For example, ".../trail.gpx?x=1" gives "trail.gpx". A later download with the
            // same name overwrites the earlier file.
            val name = url.substringBefore('?').substringAfterLast('/').ifEmpty { "import" }
            return File(dir, name).apply { writeBytes(it.body!!.bytes()) }
        }
    }

    fun summary(count: Int): String = L10n.plural(R.plurals.import_summary, count = count)
}
