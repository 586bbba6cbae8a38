/*
 * Runs an update choice: kind 0 starts the download of the available update, and any other kind
 * skips it.
 */
package com.braderio.trailog.ui

import com.braderio.trailog.update.AppUpdater

internal class UpdateDialogAction(private val available: AppUpdater.State.Available, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) { 0 -> AppUpdater.startDownload(available.info) else -> AppUpdater.skip(available.info) }
    }
}
