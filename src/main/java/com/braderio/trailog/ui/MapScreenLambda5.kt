/*
 * Acts as a one-argument function object whose behaviour is fixed by classId, which each secondary
 * constructor sets. With classId 0 it takes a TrackPhoto, clears state and creates a waypoint for
 * that photo, then records the new id as the waypoint being edited in nav. With any other classId
 * it takes a Context, builds a VideoView playing the photo's uri with prepared, completion and
 * error listeners, stores it in viewState and returns it. The untyped fields subject, dependency
 * and holder are read back by casts that match the constructor used.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.widget.VideoView
import androidx.compose.runtime.MutableState
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.app.L10n
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoViewsLambda58
import com.braderio.trailog.photos.PhotoViewsLambda59
import com.braderio.trailog.photos.PhotoViewsLambda60
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.model.Waypoint
import com.itrailog.app.R

@Suppress("UNCHECKED_CAST")
class MapScreenLambda5 private constructor(
    @JvmField val classId: Int,
    @JvmField val subject: Any?,
    @JvmField val state: MutableState<Any?>,
    @JvmField val dependency: Any?,
    @JvmField val holder: Any?,
) : (Any?) -> Any? {

    /**
     * Sets classId 1 and puts the photo in subject, onError in dependency and viewState in holder;
     * state goes to the completion listener.
     */
    constructor(photo: TrackPhoto, state: MutableState<Any?>, onError: () -> Any?, viewState: MutableState<Any?>) :
        this(1, photo, state, onError, viewState)

    /**
     * Sets classId 0 and puts nav in dependency and store in holder, the slots the casts in branch
     * 0 expect.
     */
    constructor(pair: Pair<*, *>?, nav: AppNavigation, store: TrackStore, state: MutableState<Any?>) :
        this(0, pair, state, nav, store)

    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val pair = subject as Pair<*, *>?
                val nav = dependency as AppNavigation
                val store = holder as TrackStore
                val photo = arg as TrackPhoto
                // A null pair, or a pair with a null first, gives a null trackId, so the waypoint
                // belongs to no track.
                val trackId: Long? = (pair?.first as Track?)?.id
                state.value = null
                // The default name is numbered from the store's current waypoint count plus one;
                // with 4 waypoints it gets number 5.
                nav.editingNewWaypointId = create(store, photo, trackId).id
                return Unit
            }
            else -> {
                val photo = subject as TrackPhoto
                val onError = dependency as () -> Unit
                val viewState = holder as MutableState<Any?>
                // Here the argument must be a Context; any other type throws ClassCastException.
                val context = arg as Context
                val view = VideoView(context)
                view.setVideoURI(photo.uri)
                view.setOnPreparedListener(PhotoViewsLambda58(view))
                view.setOnCompletionListener(PhotoViewsLambda59(view, state))
                view.setOnErrorListener(PhotoViewsLambda60(onError))
                // The view is kept in viewState as well as returned, so the caller can reach it
                // after this call.
                viewState.value = view
                return view
            }
        }
    }
}

/**
 * A new waypoint where [photo] was taken (its own GPS, else its spot on the track), at its capture
 * time and altitude, on the track [trackId]; named like a waypoint set by hand.
 */
internal fun create(store: TrackStore, photo: TrackPhoto, trackId: Long?): Waypoint =
    store.insert(
        Waypoint(name = L10n.str(R.string.waypoint_default_name, store.waypoints.value.size + 1),
            latitude = photo.coordinate.latitude, longitude = photo.coordinate.longitude,
            elevation = photo.altitude, time = photo.date, trackId = trackId),
    )
