package com.braderio.trailog.photos

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned from the viewer's disposable effect so the hand-back happens on every exit path.
 */
internal class PhotoViewerDisposeResult : DisposableEffectResult {
    // Hands video playback back to the panel when the viewer leaves composition
    override fun dispose() { VideoPlayback.owner = "panel" }
}
