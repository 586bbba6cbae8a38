// Stand-in for MapLibre's Android SDK (no native renderer here): the HTTP client MapLibre would fetch styles
// and tiles with. It is only kept; the stand-in fetches nothing.
package org.maplibre.android.module.http;

import okhttp3.OkHttpClient;

public class HttpRequestUtil {
    private static OkHttpClient client;

    public static void setOkHttpClient(OkHttpClient client) { HttpRequestUtil.client = client; }
}
