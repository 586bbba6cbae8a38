/*
 * Holds a one-argument callback whose captures sit in five untyped slots plus one state. The two
 * public constructors set classId and the slot layout, and invoke casts the slots back by that id,
 * so a wrong layout fails with ClassCastException. Id 0 receives a name, starts a recording with
 * it, requests at most one permission and may raise a flag to show the background guide once. Id 1
 * receives a track id, updates the track-detail focus and, for a non-null id, launches a scroll.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.ThumbNodeOnAttachClosure
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.Settings
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.trackDetailFocus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared lambda body; classId selects which one runs.
class MapScreenLambda13 private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val state: MutableState<Any?>,
) : (Any?) -> Unit {

    /**
     * For id 0, the arguments fill first through fifth in the order given, and state receives the
     * background-guide flag.
     */
    constructor(
        settings: Settings,
        recorder: TrackRecorder,
        context: Context,
        launcher: ManagedActivityResultLauncher<String, Boolean>,
        launcher1: ManagedActivityResultLauncher<String, Boolean>,
        state: MutableState<Any?>,
    ) : this(0, settings, recorder, context, launcher, launcher1, state)

    /**
     * For id 1, the slots are reordered: the first state argument goes into state, state1 to
     * state3 go into second to fourth, and scrollState goes into fifth.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        scrollState: ScrollState,
    ) : this(1, scope, state1, state2, state3, scrollState, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?) {
        when (classId) {
            0 -> {
                val settings = first as Settings
                val recorder = second as TrackRecorder
                val context = third as Context
                val launcher = fourth as ManagedActivityResultLauncher<String, Boolean>
                val launcher1 = fifth as ManagedActivityResultLauncher<String, Boolean>
                // For id 0, the argument must be a String, and it is passed to recorder.start
                // unchanged.
                val name = argument as String
                // Both values are cleared before recorder.start runs.
                settings.photoMatch.value = false
                settings.finishedTrackId = null
                recorder.start(name)
                val sdk = Build.VERSION.SDK_INT
                // A value of 0 means PERMISSION_GRANTED, and the else-if allows only one request
                // per call. For example, on API 34 with notifications granted, autoPause on and
                // activity recognition denied, only launcher1 runs. The autoPause check reads
                // AppServices.settings, not the settings object passed in.
                if (sdk >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0) {
                    launcher.launch("android.permission.POST_NOTIFICATIONS")
                } else if (sdk >= 29 && AppServices.settings.autoPause.value && ContextCompat.checkSelfPermission(context, "android.permission.ACTIVITY_RECOGNITION") != 0) {
                    launcher1.launch("android.permission.ACTIVITY_RECOGNITION")
                }
                val prefs = context.getSharedPreferences("settings", 0)
                // The guide is raised only while the app is not exempt from battery optimizations
                // and the stored flag is unset. The flag is saved before the state is set, so
                // later calls never raise the guide again.
                if (!context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName) &&
                    !prefs.getBoolean("backgroundGuideShown", false)
                ) {
                    prefs.edit().putBoolean("backgroundGuideShown", true).apply()
                    state.value = true
                }
            }
            else -> {
                val scope = first as CoroutineScope
                val scrollState = fifth as ScrollState
                // The argument must be a Long or null, and null still reaches trackDetailFocus but
                // skips the scroll.
                val focusId = argument as Long?
                trackDetailFocus(
                    scope,
                    state,
                    second as MutableState<Any?>,
                    third as MutableState<Any?>,
                    fourth as MutableState<Any?>,
                    focusId,
                )
                if (focusId != null) {
                    scope.launch(block = ThumbNodeOnAttachClosure(scrollState, 13))
                }
            }
        }
    }
}
