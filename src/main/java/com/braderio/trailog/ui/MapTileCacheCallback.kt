package com.braderio.trailog.ui

import android.content.Context
import androidx.compose.runtime.MutableLongState
import kotlin.concurrent.thread
import org.maplibre.android.offline.OfflineManager

/** Once a file source operation succeeds, measures the tile cache again and stores its size. */
class MapTileCacheCallback(
    private val context: Context,
    private val cacheBytes: MutableLongState,
) : OfflineManager.FileSourceCallback {
    /**
     * Runs on every successful operation, so the shown size follows clears and resets.
     */
    override fun onSuccess() {
        thread { cacheBytes.longValue = tileCacheSize(context) }
    }

    /**
     * Failures are ignored, so the last stored size stays shown.
     */
    override fun onError(message: String) = Unit
}
