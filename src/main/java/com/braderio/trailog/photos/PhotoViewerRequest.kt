/*
 * Bundles an index, an optional title and a photo list for a viewer.
 */
package com.braderio.trailog.photos

data class PhotoViewerRequest(
    val index: Int,
    val title: String?,
    val photos: List<TrackPhoto>
)
