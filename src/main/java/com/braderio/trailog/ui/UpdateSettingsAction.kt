package com.braderio.trailog.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.braderio.trailog.update.AppUpdater

internal class UpdateSettingsAction(val length: Int, private val dest: Context, private val src: Boolean) : Function0<Unit> {
    override fun invoke() {
        when (length) {
            0 -> {
                if (!src) {
                    // Opening the unknown-sources screen may fail on some devices; failures are
                    // swallowed so the install request below still runs.
                    runCatching {
                        val it = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${AppUpdater.app.packageName}"))
                        dest.startActivity(it)
                    }
                }
                // Without permission, the install is deferred by flagging it to resume once
                // permission is granted.
                if (AppUpdater.canInstall()) AppUpdater.requestInstall() else AppUpdater.installAfterPermission = true
            }
            else -> {
                if (src) {
                    val it = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${dest.packageName}"))
                    dest.startActivity(it)
                } else {
                    val it = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${dest.packageName}"))
                    // If the battery-optimization request cannot be launched, the app details
                    // screen is opened instead; that fallback itself is not guarded.
                    runCatching { dest.startActivity(it) }.onFailure { val it = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${dest.packageName}")); dest.startActivity(it) }
                }
            }
        }
    }
}
