package com.braderio.trailog.map

import android.content.Context
import com.braderio.trailog.BuildConfig
import okhttp3.OkHttpClient
import org.maplibre.android.module.http.HttpRequestUtil
import java.io.File

/** The HTTP client MapLibre fetches styles and tiles with. */
object TileHttp {
    /** Hands MapLibre a client that serves the written style files (see [MapSource.styleUrl]) and sends the app's User-Agent. */
    fun install(context: Context) {
        val client = OkHttpClient.Builder()
            .addInterceptor(TileHttpInstallInlined_addInterceptorClosure(File(context.filesDir, "map_styles"), BuildConfig.VERSION_NAME))
            .build()
        // Set process-wide. Requests MapLibre made before this call went through its own client.
        HttpRequestUtil.setOkHttpClient(client)
    }
}
