/*
 * Handles a photo tap: the Int argument is the tapped index, and the handler publishes a
 * PhotoViewerRequest into shared Compose state.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.MutableState

import com.braderio.trailog.model.Track

import kotlin.UnsignedKt

internal class PhotoViewsLambda34(
    private val photos: List<TrackPhoto>,
    private val track: Track,
    private val state: MutableState<PhotoViewerRequest?>,
    private val classId: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any {
        val intValue = value as Int
        when (classId) {
            0 -> {
                // The request carries the tapped index, the track's display name and the full
                // photo list, so a viewer observing the state can open at that photo.
                state.value = PhotoViewerRequest(intValue, UnsignedKt.getDisplayName(track), photos)
                return Unit
            }
            else -> {
                state.value = PhotoViewerRequest(intValue, UnsignedKt.getDisplayName(track), photos)
                return Unit
            }
        }
    }
}
