package com.braderio.trailog.photos

data class PhotoViewerRequest(
    val photos: List<TrackPhoto>,
    val index: Int,
    val title: String?
)
