/*
 * Click handler that hides a dialog by clearing a boolean state, then runs the trim save with the
 * captured points, store, track, callback and three states. The variants differ only in the final
 * boolean argument.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track

// Closes the dialog and saves the trim; variant 0 passes false as the last flag, the others true.
class TrackTrimLambda20(
    private val state: MutableState<Boolean>,
    private val list: List<GeoPoint>,
    private val store: TrackStore,
    private val track: Track,
    private val onSaved: () -> Unit,
    private val validate: MutableState<Boolean>,
    private val state2: MutableIntState,
    private val state3: MutableIntState,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                // The dialog flag is cleared before saving starts, so the dialog is already
                // dismissed while the save runs.
                state.value = false
                TrackTrimKt.`TrackTrimScreen$save`(list, store, track, onSaved, validate, state2, state3, false)
            }
            else -> {
                state.value = false
                TrackTrimKt.`TrackTrimScreen$save`(list, store, track, onSaved, validate, state2, state3, true)
            }
        }
    }
}
