/*
 * Runs one of three settings actions chosen by classId and updates the passed state. Branches 0
 * and 1 set the state to false and open a system settings screen for this package. Any other
 * classId marks the feature tour as done and sets the state to null.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState

class MapScreenKtExternalSyntheticLambda35(
    val context: Context,
    val state: MutableState<*>,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        // The caller must pair classId with a state whose type accepts the value written, because
        // this erased cast cannot check it.
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any?>
        when (classId) {
            0 -> {
                state.value = false
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName())
                    )
                )
            }

            1 -> {
                state.value = false
                var intent = Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName())
                )
                val result = runCatching { context.startActivity(intent) }
                // Fall back to the app details screen when the battery request cannot be opened.
                if (result.exceptionOrNull() != null) {
                    intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName())
                    )
                    // This second start is not wrapped, so a failure here reaches the caller.
                    context.startActivity(intent)
                }
            }

            else -> {
                val sharedPreferences =
                    context.getSharedPreferences(
                        "settings",
                        Context.MODE_PRIVATE
                    )
                // apply() writes the flag in the background, so the state is cleared without
                // waiting for the write.
                sharedPreferences.edit().putBoolean("featureTourDone", true).apply()
                state.value = null
            }
        }
    }
}
