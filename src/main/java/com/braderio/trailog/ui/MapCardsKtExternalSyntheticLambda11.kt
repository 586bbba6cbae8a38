/*
 * Runs one of many small UI actions with no arguments, chosen by classId. Each branch casts the
 * two stored values, first and second, to the types that branch needs. A classId with no branch of
 * its own falls to the else branch, which copies a waypoint's coordinates. The actions include
 * marking a waypoint at the current location, raising map pins, opening a video, changing
 * settings, restoring tracks, and forwarding a value to a stored function.
 */
package com.braderio.trailog.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.LibrarySection
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.diagnostics.Feedback.Type
import com.braderio.trailog.geo.TrackDay
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.VectorTheme
import com.braderio.trailog.map.WaypointLayer
import com.braderio.trailog.map.WaypointPin
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.recording.TrackRecorder
import com.itrailog.app.R
import java.util.Locale

/**
 * Shared no-argument callback; classId picks the branch and first and second are cast to what that
 * branch expects. (Branch 11, which clears the map tile cache for the map settings sheet, is kept
 * in MapCardsBranches.kt, out of the build.)
 */
class MapCardsKtExternalSyntheticLambda11(
    val classId: Int,
    val first: Any?,
    val second: Any?,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // No branch returns a value. A cast that does not match the branch throws
        // ClassCastException when invoke runs.
        when (classId) {
            0 -> {
                // The location may be null, and markCurrent receives it as it is.
                val location = first as Location?
                val nav = second as AppNavigation
                val waypoint = markCurrent(AppServices.store, location, AppServices.recorder)
                // The new waypoint is only opened for editing when markCurrent returns one. A null
                // result leaves navigation unchanged.
                if (waypoint != null) {
                    nav.editingNewWaypointId = waypoint.id
                }
            }
            // Branches 1, 3, 5, 8 and 15 forward second, or a value taken from it, to the function
            // held in first.
            1 -> (first as (Any?) -> Any?).invoke(second)
            2 -> {
                val controller = first as MapController
                val pins = second as ArrayList<*>
                // Each pin arrives as the first element of a Triple. Only the ids are kept, and
                // duplicates collapse into one entry in the set.
                val ids = pins.map { ((it as Triple<*, *, *>).first as WaypointPin).id }.toSet()
                // An equal set stops here, so the same pins are not raised again on every call.
                if (ids != controller.raisedWaypoints) {
                    controller.raisedWaypoints = ids
                    val style = controller.style
                    // The new set is stored even when no style is loaded yet. In that case
                    // WaypointLayer.raise is not called.
                    if (style != null) {
                        WaypointLayer.raise(style, ids)
                    }
                }
            }
            3 -> (first as (Any?) -> Any?).invoke((second as WaypointPin).id)
            4 -> {
                val context = first as Context
                val photo = second as TrackPhoto
                // The read-URI flag lets the app that is chosen open the photo's URI.
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(photo.uri, "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Any failure to start the chooser, such as having no app that can view video, is
                // caught, and nothing else happens.
                try {
                    context.startActivity(Intent.createChooser(intent, null))
                } catch (e: Throwable) {
                }
            }
            5 -> (first as (Any?) -> Any?).invoke(second as Type)
            6 -> {
                val waypoint = first as Waypoint
                val state = second as MutableState<Any?>
                // The false in the pair is stored together with the waypoint for whoever reads
                // this state.
                state.value = Pair(waypoint, false)
            }
            7 -> {
                val settings = first as Settings
                (second as MutableState<Boolean>).value = false
                if (TrackPhotoStore.canRead) {
                    settings.photosOnMap.value = true
                }
            }
            8 -> (first as (Any?) -> Any?).invoke((second as TrackDay).day)
            9 -> {
                val settings = first as Settings
                settings.photoMatch.value = second as PhotoMatch
            }
            10 -> {
                val settings = first as Settings
                settings.mapSource.value = second as MapSource
            }
            12 -> {
                val settings = first as Settings
                // The setting stores the theme's id, not the theme object.
                settings.vectorTheme.value = (second as VectorTheme).id
            }
            13 -> {
                val view = first as View
                val action = second as () -> Any?
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                action()
            }
            14 -> {
                val recorder = first as TrackRecorder
                val state = second as State<Location?>
                // This does the same as branch 0, but it reads the location from a State and uses
                // the app-wide navigation.
                val waypoint = markCurrent(AppServices.store, state.value, recorder)
                if (waypoint != null) {
                    AppServices.navigation.editingNewWaypointId = waypoint.id
                }
            }
            15 -> (first as (Any?) -> Any?).invoke(second as LibrarySection)
            16 -> {
                val state = first as MutableState<List<Track>>
                val store = second as TrackStore
                // Each track in the list is restored by its id. An empty list does nothing, and
                // this code does not clear the state.
                for (track in state.value) {
                    store.restore(track.id)
                }
            }
            else -> {
                val context = first as Context
                val waypoint = second as Waypoint
                // Locale.US keeps a dot as the decimal separator on every device. For example,
                // 47.5 and 8.25 become "47.500000, 8.250000".
                val text = String.format(Locale.US, "%.6f, %.6f", waypoint.latitude, waypoint.longitude)
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(context.getString(R.string.clip_label_coordinates), text)
                )
                // The toast shows the same text that was copied.
                Toast.makeText(context, context.getString(R.string.copied_text, text), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
