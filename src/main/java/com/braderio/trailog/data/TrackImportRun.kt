/*
 * Imports the picked track files into the store, then posts one outcome message on
 * TrackImportCenter and clears its importing flag however the run ends.
 */
package com.braderio.trailog.data

import android.content.ContentResolver
import android.net.Uri
import com.braderio.trailog.app.L10n
import com.braderio.trailog.util.TrackFileException
import com.itrailog.app.R
import kotlin.coroutines.cancellation.CancellationException

/** Imports [uris] through [TrackExport.importUris] and reports the outcome on [TrackImportCenter]. */
suspend fun runTrackImport(
    uris: List<Uri>,
    resolver: ContentResolver,
    store: TrackStore,
) {
    try {
        val result = TrackExport.importUris(uris, resolver, store)
        TrackImportCenter._message.value = TrackImportCenter.summary(result)
    } catch (e: TrackFileException) {
        TrackImportCenter._message.value = e.message
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being reported as a
        // failure; this catch must stay above the generic Exception catch.
        throw e
    } catch (e: Exception) {
        // Uses the class name when the exception has no localized message.
        TrackImportCenter._message.value = L10n.str(
            R.string.import_failed,
            e.localizedMessage ?: e.javaClass.simpleName,
        )
    } finally {
        // Runs on success, on failure and on cancellation.
        TrackImportCenter._isImporting.value = false
    }
}
