/*
 * Suspending task that pushes the detail track overlays to the MapController and then frames the
 * camera. It reads the shared line, focusLine and focusedDay states to draw one overlay or two. It
 * then waits until the controller's map exists. The fitted flag makes the first run pause and jump
 * to the whole track without animation, while later runs animate to the lit day or the track.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.MutableState
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.LineStyle
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.TrackOverlay
import com.braderio.trailog.model.TrackLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TrackDetailTrackDetailClosure3x1(
    private val controller: MapController,
    private val fitPadding: IntArray,
    private val line: MutableState<TrackLine?>,
    private val focusLine: MutableState<TrackLine?>,
    private val focusedDay: MutableState<Long?>,
    private val fitted: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a loaded track line it returns before changing overlays or the camera.
        val shown = line.value ?: return
        // The day line is only highlighted when a day is focused and it has more than one point
        var dayLine = focusLine.value
        if (dayLine == null || focusedDay.value == null || dayLine.coords.size <= 1) {
            dayLine = null
        }
        val trackSaved = Tok.trackSaved
        // When a day line is lit, the full track is drawn dimmed beneath it.
        val overlay = TrackOverlay(
            "detail",
            shown,
            trackSaved,
            if (dayLine != null) LineStyle.DIMMED else LineStyle.SAVED_HIGHLIGHTED,
        )
        val dayOverlay = if (dayLine != null) {
            TrackOverlay("detail-day", dayLine, trackSaved, LineStyle.LIT_DAY)
        } else {
            null
        }
        // filterNotNull drops the missing day overlay, so the list holds one or two overlays.
        controller.overlays = arrayOf(overlay, dayOverlay).filterNotNull()
        controller.applyOverlays()

        // Wait for the map view to be attached before fitting the camera
        while (controller.map == null) {
            delay(50L)
        }
        if (fitted.value) {
            // Later runs animate over 500 to the lit day line if there is one, otherwise to the
            // whole track.
            controller.fit((dayLine ?: shown).coords, fitPadding, 500)
            return
        }
        delay(300L)
        // The flag is set before fitting, so every later run takes the animated branch above.
        fitted.value = true
        controller.fit(shown.coords, fitPadding, 0)
    }
}
