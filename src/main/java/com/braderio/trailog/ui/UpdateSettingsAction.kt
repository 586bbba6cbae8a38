/*
 * Runs one of two settings actions, chosen by classId. Mode 0 prepares to install an update:
 * without the install permission it first opens the system screen for letting this app install
 * unknown apps. Any other mode opens the app's details settings when canInstall is true, and
 * otherwise the request to ignore battery optimizations.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.braderio.trailog.update.AppUpdater

internal class UpdateSettingsAction(val classId: Int, private val context: Context, private val canInstall: Boolean) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                if (!canInstall) {
                    runCatching {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${AppUpdater.app.packageName}"))
                        context.startActivity(intent)
                    }
                }
                // Installation is requested now if AppUpdater can already install, and otherwise a
                // flag is set so it runs once permission is granted.
                if (AppUpdater.canInstall()) AppUpdater.requestInstall() else AppUpdater.installAfterPermission = true
            }
            else -> {
                if (canInstall) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
                    context.startActivity(intent)
                } else {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${context.packageName}"))
                    // If the battery request screen cannot be started, the app's details screen is
                    // opened instead.
                    runCatching { context.startActivity(intent) }.onFailure { val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")); context.startActivity(detailsIntent) }
                }
            }
        }
    }
}
