/*
 * Shows the trim selection on the map by replacing its overlays with the whole track drawn muted
 * and a new line holding only the points from lower through upper, drawn highlighted, then calling
 * applyOverlays.
 */
package com.braderio.trailog.ui.library

import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.LineStyle
import com.braderio.trailog.map.MapController
import com.braderio.trailog.map.TrackOverlay
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.TrackLine
import kotlinx.coroutines.CoroutineScope

class TrackTrimTrimMapClosure1x1(
    private val controller: MapController,
    private val line: TrackLine,
    private val points: List<GeoPoint>,
    private val lower: Int,
    private val upper: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        controller.overlays = listOf(
            TrackOverlay(
                key = "trim-all",
                line = line,
                color = Tok.textSecondary.copy(alpha = 0.8f),
                style = LineStyle.SAVED,
            ),
            // The kept portion, highlighted.
            TrackOverlay(
                key = "trim-kept",
                line = TrackLine().apply {
                    // subList excludes its end, so upper + 1 keeps the upper point: lower 2 and
                    // upper 4 copy points 2, 3 and 4; it needs 0 <= lower <= upper < points.size.
                    for (point in points.subList(lower, upper + 1)) append(point)
                },
                color = Tok.trackRecorded,
                style = LineStyle.SAVED_HIGHLIGHTED,
            ),
        )
        controller.applyOverlays()
    }
}
