/*
 * MediaPlayer error listener: runs onError, then returns true so the error counts as handled.
 */
package com.braderio.trailog.photos

import android.media.MediaPlayer

class PhotoViewsLambda60(
    private val onError: () -> Unit,
) : MediaPlayer.OnErrorListener {

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        onError.invoke()
        return true
    }
}
