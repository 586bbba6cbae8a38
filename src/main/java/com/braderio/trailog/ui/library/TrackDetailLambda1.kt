/*
 * Builds a no-argument callback that calls trackDetailFocus with the screen's shared scope, line,
 * focus and fitted states, always passing null for dayId.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import com.braderio.trailog.model.TrackLine
import kotlinx.coroutines.CoroutineScope

class TrackDetailLambda1(
    private val scope: CoroutineScope,
    private val line: MutableState<TrackLine?>,
    private val focusLine: MutableState<TrackLine?>,
    private val focusedDay: MutableState<Long?>,
    private val fitted: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        trackDetailFocus(
            scope = scope,
            line = line,
            focusLine = focusLine,
            focusedDay = focusedDay,
            fitted = fitted,
            dayId = null,
        )
    }
}
