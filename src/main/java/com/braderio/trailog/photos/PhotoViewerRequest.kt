package com.braderio.trailog.photos

internal data class PhotoViewerRequest(
    val photos: List<TrackPhoto>,
    val index: Int,
    val title: String?
)
