/*
 * Builds a diagnostic report from collected device data, probe rectangles, an optional settings
 * screenshot and the trimmed note, then sends it. The send result or a formatted failure message
 * goes into the matching Compose state.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import android.graphics.Rect
import com.braderio.trailog.diagnostics.DeviceReport
import com.itrailog.app.R

/** Collects the device report with probes, settings shot and note, sends it and posts the result or error. */
internal suspend fun sendDeviceReport(
    context: Context,
    anchor: View,
    probeCoords: SnapshotStateMap<String, Rect>,
    settingsShot: String?,
    note: MutableState<String>,
    lastResult: MutableState<String?>,
    lastError: MutableState<String?>,
    sending: MutableState<Boolean>,
) {
    runCatching {
        val report = DeviceReport.collect(context)
        report.put("probes", probes(anchor, probeCoords))
        // With no screenshot, the key is left out rather than stored as null.
        if (settingsShot != null) report.put("settingsScreenshotJpeg", settingsShot)
        report.put("note", note.value.trim())
        DeviceReport.send(report)
    }.onSuccess {
        lastResult.value = it
    }.onFailure {
        // Uses the exception's class name when it carries no message.
        lastError.value = context.getString(
            R.string.report_failed,
            it.message ?: it::class.java.simpleName,
        )
    }
    // Runs after either outcome, so sending is cleared on success and on failure.
    sending.value = false
}
