/*
 * Builds or returns a value chosen by classId and hands it back as Any?, so each caller must cast
 * the result to the type its id produces. The ids yield new Compose states with fixed starting
 * values, OkHttp clients with different timeouts, private SharedPreferences files, a crash
 * directory, or side effects that return Unit. Any id not listed falls to the else branch, which
 * builds the same 15 s connect / 30 s read client as ids 4 and 8.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.mutableStateOf
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.diagnostics.Telemetry
import com.braderio.trailog.update.AppUpdater
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.`Jdk9Platform$$ExternalSyntheticApiModelOutline0`

// Shared lambda body; classId selects which one runs.
class MapScreenLambda0(val classId: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (classId) {
            0 -> mutableStateOf(false)
            // Id 1 never returns a value, because every call throws.
            1 -> throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
            // Only this client sets a 60 s limit on the whole call, and it sets no per-phase
            // timeouts.
            2 -> OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()
            3 -> false
            4 -> OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
            // This adds a 60 s write timeout to the 15 s connect and 30 s read limits.
            5 -> OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
            // Mode 0 is Context.MODE_PRIVATE.
            6 -> Telemetry.app.getSharedPreferences("telemetry", 0)
            7 -> {
                val file = File(Telemetry.app.filesDir, "crashes")
                // The mkdirs result is not checked, so a directory that already exists is not an
                // error.
                file.mkdirs()
                file
            }
            8 -> OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
            9 -> `Jdk9Platform$$ExternalSyntheticApiModelOutline0`.`m$1`()
            10 -> `Jdk9Platform$$ExternalSyntheticApiModelOutline0`.m()
            11 -> {
                // Ids 11 and 13 are identical: both clear the import message and return Unit.
                TrackImportCenter._message.value = null
                Unit
            }
            12 -> mutableStateOf(null)
            13 -> {
                TrackImportCenter._message.value = null
                Unit
            }
            14 -> Unit
            15 -> mutableStateOf("")
            16 -> mutableStateOf(false)
            17 -> mutableStateOf(false)
            18 -> mutableStateOf(null)
            19 -> mutableStateOf(false)
            20 -> {
                AppServices.navigation.namingRecording = true
                Unit
            }
            21 -> Unit
            // The "update" file is opened in private mode, like the telemetry file for id 6.
            22 -> AppUpdater.app.getSharedPreferences("update", 0)
            else -> OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
        }
    }
}
