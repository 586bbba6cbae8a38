/*
 * Composable block for track content chosen by kind. Kind 0 shows the distance in the user's unit
 * system as accent-coloured text. Kind 1 shows a TrackRow badged with the days left in the trash
 * period, and any other kind shows a TrackRow with no badge. Each branch reads state.value inside
 * the block, so a unit-system change recomposes it, and each branch can be skipped through
 * skipToGroupEnd when nothing changed.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.res.pluralStringResource

import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.Track
import com.braderio.trailog.ui.library.TrackRow
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

import kotlin.math.ceil
import kotlin.math.max

// Distance text (kind 0), a trashed track's row with days left (kind 1), or a plain track row.
class FinishCardLambda3(
    private val track: Track,
    private val state: State<UnitSystem>,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, slotTableChanged: Int) {
        when (kind) {
            0 -> {
                // The same skip rule applies in all three branches.
                if (composer.shouldExecute(slotTableChanged and 1, slotTableChanged and 3 != 2)) {
                    MeasureText(
                        unit = distance(track.distance, state.value),
                        fontSizePt = 32f,
                        color = Tok.accent,
                        composer = composer,
                        changed = 48,
                        chrome = 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute(slotTableChanged and 1, slotTableChanged and 3 != 2)) {
                    // Wall-clock time is read on each run, so the count only updates when this
                    // block recomposes.
                    val now = System.currentTimeMillis()
                    val deletedAt = track.deletedAt
                    // Whole days left of the 7-day trash period, at least one.
                    val daysLeft = if (deletedAt != null) {
                        // 604_800_000 ms is 7 days and 86_400_000 ms is one day. Example: a track
                        // deleted 2.5 days ago has 4.5 days left, and ceil gives 5. Once the
                        // period has passed, the negative result is raised to 1.
                        max(1, ceil((deletedAt + 604_800_000L - now) / 86_400_000.0).toInt())
                    } else {
                        // With no deletion time the count is 0, and it is still passed as both the
                        // plural quantity and the format argument.
                        0
                    }
                    TrackRow(
                        track = track,
                        units = state.value,
                        trailingBadge = pluralStringResource(
                            R.plurals.trash_days_left,
                            daysLeft,
                            daysLeft,
                        ),
                        composer = composer,
                        changed = 0,
                        showMoveArrows = 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(slotTableChanged and 1, slotTableChanged and 3 != 2)) {
                    TrackRow(
                        track = track,
                        units = state.value,
                        trailingBadge = null,
                        composer = composer,
                        changed = 0,
                        showMoveArrows = 4,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
