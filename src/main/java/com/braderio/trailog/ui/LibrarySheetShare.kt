/*
 * Exports a track as KMZ or GPX on a coroutine and hands the saved file to shareContentUri. Both
 * launchers start one coroutine that runs share. Share builds the export inside one database
 * session, then either stores and shares the file on success, or logs the error and shows a toast
 * on failure.
 */
package com.braderio.trailog.ui

import android.content.Context
import com.braderio.trailog.data.ExportFormat
import com.braderio.trailog.model.Track
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shares the track as KMZ in the background. */
internal fun CoroutineScope.shareKmz(context: Context, track: Track) {
  launch { share(context, track, ExportFormat.KMZ) }
}

/** Shares the track as GPX in the background. */
internal fun CoroutineScope.shareGpx(context: Context, track: Track) {
  launch { share(context, track, ExportFormat.GPX) }
}

private suspend fun share(context: Context, track: Track, format: ExportFormat) {
  require(format == ExportFormat.KMZ || format == ExportFormat.GPX)
  val title = track.name
  // Any failure inside the session, including the checkNotNull and check calls, becomes a failed
  // result that is handled below.
  val result = runCatchingNonCancellation {
    Database.call { session ->
      openTracks(session).use { tracks ->
        val series = checkNotNull(tracks.loadTrackwaySeries(session, track.id, context))
        val data = when (format) {
          ExportFormat.KMZ ->
            tracks.exportKmz(session, track.id, title, includeExtraLat = false, Speedway.rgba)
          ExportFormat.GPX -> tracks.exportGpx(track.id, title, series.totalDurationMillis)
        }
        check(data != null)
        data to series.totalDurationMillis
      }
    }
  }
  result.onSuccess { (data, _) ->
    val saved = Saved.safeGetShares(context).apply { clearBefore(3.days) }
    val name =
      saved.saveRemoving(
        token = System::currentTimeMillis,
        input = data.buffered(),
        ext = format.fileExt,
      )
    context.shareContentUri(
      uri = context.savedShareUri(name).value,
      mimeType = format.mimeType,
      title = "Trailog ${format.fileExt}",
      subject = title,
      absolutely = true,
    )
  }
  result.onFailure { error ->
    error.printStackTrace()
    // If the failure has no message, the generic sharing error text is shown instead.
    val msg = error.message ?: context.errorSharingTrack
    context.makeToast(msg).show()
  }
}
