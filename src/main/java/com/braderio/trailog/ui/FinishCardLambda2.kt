/*
 * One composable block whose kind chooses the content. Kind 0 renders the track's moving time
 * through MeasureText and can skip. Kind 1 re-invokes TrackCard, and every other value re-invokes
 * TrackDetail; both receive only the track.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.braderio.trailog.model.Track
import com.braderio.trailog.ui.library.TrackDetail
import com.braderio.trailog.util.Measure

// Track-based content: moving time text (kind 0), or restarts of TrackCard (kind 1) and TrackDetail.
class FinishCardLambda2(
    private val track: Track,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    /**
     * The single-argument form selects kind 0, the moving-time text.
     */
    constructor(track: Track) : this(track, 0)

    override fun invoke(composer: Composer, slotTableChanged: Int) {
        when (kind) {
            0 -> {
                // Skips when the composer reports nothing changed and skipping is allowed;
                // skipToGroupEnd then keeps the earlier output.
                if (composer.shouldExecute(slotTableChanged and 1, slotTableChanged and 3 != 2)) {
                    MeasureText(
                        unit = Measure(tripDuration(track.movingTime), ""),
                        fontSizePt = 32f,
                        color = 0L,
                        composer = composer,
                        changed = 48,
                        chrome = 4,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> TrackCard(
                track = track,
                composer = composer,
                changed = updateChangedFlags(1),
            )
            else -> TrackDetail(
                track = track,
                composer = composer,
                changed = updateChangedFlags(1),
            )
        }
    }
}
