package com.braderio.trailog.update

/** [url] with its scheme and host replaced by the system property trailog.server when set (tests and tries point the placeholder hosts at the stand-in, stubs/server); otherwise [url]. */
fun serverUrl(url: String): String = System.getProperty("trailog.server")?.let { url.replaceFirst(Regex("^https://[^/]+"), it.trimEnd('/')) } ?: url
