package com.braderio.trailog.diagnostics

import com.braderio.trailog.app.AppServices
import kotlinx.coroutines.delay

/** Telemetry launch routine: after a short delay, discards pending reports when "help improve" is off;
 *  otherwise uploads pending crashes and exit reasons and pings if due. */
suspend fun telemetryInit(lastRunCode: Int, lastRunName: String) {
    delay(5_000)
    if (!AppServices.settings.helpImprove.value) { Telemetry.discardPending(); return }
    // Each upload is wrapped separately so a failure in one never stops the next.
    runCatching { Telemetry.uploadPendingCrashes() }
    // Exit reasons are only uploaded on Android 11 (R) and later; older devices skip that step.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
        runCatching { Telemetry.uploadExitReasons(lastRunCode, lastRunName) }
    runCatching { Telemetry.pingIfDue() }
}
