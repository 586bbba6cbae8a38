/*
 * An OkHttp interceptor that answers the placeholder styles host itself from local files, without
 * going to the network, and passes every other request on with an added User-Agent header.
 */
package com.braderio.trailog.map

import java.io.File
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Serves style files from [stylesDir] for the placeholder styles host; every other request
 * gets the app's User-Agent.
 */
class TileHttpInstallInlined_addInterceptorClosure(private val stylesDir: File, private val version: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (url.host == "styles.trailog.invalid") {
            val name = url.pathSegments.lastOrNull().orEmpty()
            val file = File(stylesDir, name)
            // Only a regular file directly inside stylesDir is served; any other name, including
            // an empty one, gets a 404 with an empty body.
            val ok = file.parentFile == stylesDir && file.isFile
            val body = if (ok) file.readText() else ""
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(if (ok) 200 else 404)
                .message(if (ok) "OK" else "Not Found")
                .body(body.toResponseBody("application/json".toMediaTypeOrNull()))
                .build()
        }
        // The header call replaces any User-Agent already set on the request.
        val req = request.newBuilder()
            .header("User-Agent", "Trailog/$version (Android; personal GPS track recorder)")
            .build()
        return chain.proceed(req)
    }
}
