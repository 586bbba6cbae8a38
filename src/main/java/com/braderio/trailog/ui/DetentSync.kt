package com.braderio.trailog.ui

import androidx.compose.runtime.MutableState

import com.braderio.trailog.app.AppNavigation

import kotlinx.coroutines.CoroutineScope

/**
 * Opens the recording sheet at the mini detent when recording starts (and
 * clears the finished track), closes it when recording stops.
 */
class MapScreenMapScreenClosure6x1(
    val active: Boolean, val nav: AppNavigation, val detent: MutableState<RecordDetent?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only opens at MINI when no detent is set, so a detent the user already picked is kept.
        if (active && detent.value == null) detent.value = RecordDetent.MINI
        if (active) nav.finishedTrackId = null
        // Stopping always clears the detent, whatever it was.
        if (!active) detent.value = null
    }
}
