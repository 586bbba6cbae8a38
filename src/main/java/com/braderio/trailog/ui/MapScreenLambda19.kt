/*
 * Changes two Compose states according to classId. Id 0 clears the first state and sets the second
 * to RecordDetent.HALF, id 1 toggles video playback, and id 2 clears the first state and runs the
 * function held in the second. Any other id sets the first state to false and the second to true.
 */
package com.braderio.trailog.ui

import android.widget.VideoView
import androidx.compose.runtime.MutableState

// Shared lambda body; classId selects which one runs.
class MapScreenLambda19(
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                firstState.value = null
                secondState.value = RecordDetent.HALF
            }
            1 -> {
                // The first state must hold a VideoView or null, and null leaves both states
                // unchanged.
                val videoView = firstState.value as VideoView?
                if (videoView != null) {
                    val paused: Boolean
                    if (videoView.isPlaying) {
                        videoView.pause()
                        paused = true
                    } else {
                        videoView.start()
                        paused = false
                    }
                    // The second state records the new playback state: true after a pause and
                    // false after a start.
                    secondState.value = paused
                }
            }
            2 -> {
                // The first state is already null when the stored function runs, and the second
                // state must hold a Function0 or the cast throws.
                firstState.value = null
                (secondState.value as Function0<*>).invoke()
            }
            else -> {
                firstState.value = false
                secondState.value = true
            }
        }
    }
}
