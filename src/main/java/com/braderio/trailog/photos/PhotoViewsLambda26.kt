/*
 * Opens the viewer at the tapped index by writing a new PhotoViewerRequest into the shared viewer
 * state. classId 0 takes the list from the pair's first element, and any other id from its second.
 */
package com.braderio.trailog.photos

import androidx.compose.runtime.MutableState

class PhotoViewsLambda26(
    private val result: Pair<*, *>,
    private val viewer: MutableState<PhotoViewerRequest?>,
    private val classId: Int
) : Function1<Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Int) {
        when (classId) {
            // The cast throws if the chosen element is not a List; the element type is not
            // checked.
            0 -> viewer.value = PhotoViewerRequest(it, null, result.first as List<TrackPhoto>)
            else -> viewer.value = PhotoViewerRequest(it, null, result.second as List<TrackPhoto>)
        }
    }
}
