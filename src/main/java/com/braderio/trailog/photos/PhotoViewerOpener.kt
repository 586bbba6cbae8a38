/*
 * Zero-argument click action that opens the photo viewer: invoking it stores a new
 * PhotoViewerRequest into viewerState, built from index i, a null second argument and a photo list
 * read from split.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braderio.trailog.photos

import androidx.compose.runtime.MutableState
import kotlin.text.MatcherMatchResult

class PhotoViewerOpener(
    private val split: MatcherMatchResult,
    private val i: Int,
    private val viewerState: MutableState<PhotoViewerRequest?>,
    private val `$id`: Int,
) : Function0<Unit> {

    override fun invoke() {
        // `$id` 0 takes the list from split's matcher and any other value from its input, then
        // casts it to List<TrackPhoto>.
        when (`$id`) {
            0 -> { val photos = split.matcher as List<TrackPhoto>
                viewerState.value = PhotoViewerRequest(i, null, photos) }
            else -> { val photos = split.input as List<TrackPhoto>
                viewerState.value = PhotoViewerRequest(i, null, photos) }
        }
    }
}
