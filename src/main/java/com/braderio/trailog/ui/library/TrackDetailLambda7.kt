/*
 * Wraps the route places section as a composable lambda that takes a Composer and an int of
 * changed flags. The default variant lets Compose skip the section when its inputs are unchanged.
 * The restart variant, chosen through the secondary constructor, always calls RoutePlacesSection
 * and forwards the flags with updateChangedFlags.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.braderio.trailog.model.Track

class TrackDetailLambda7(
    private val track: Track,
    private val places: ArrayList<LoadedPlace>,
    private val stops: List<TrackPlaceStop>,
    private val media: List<MediaItem>,
    private val detailId: Long?,
    private val onOpenPlace: (LoadedPlace) -> Unit
) : Function2<Composer, Int, Unit> {
    // 0 renders the section content, 1 restarts the section on recomposition
    private var classId = 0

    // The trailing int only selects the restart variant
    constructor(
        track: Track,
        places: ArrayList<LoadedPlace>,
        stops: List<TrackPlaceStop>,
        media: List<MediaItem>,
        detailId: Long?,
        onOpenPlace: (LoadedPlace) -> Unit,
        restart: Int,
    ) : this(track, places, stops, media, detailId, onOpenPlace) {
        classId = 1
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // The first argument is false only when the low two bits equal 2. For example,
                // changed = 2 gives false, so execution depends on the composer, while changed = 0
                // gives true. The low bit is passed as the flags argument.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    RoutePlacesSection(
                        track = track,
                        places = places,
                        stops = stops,
                        media = media,
                        selectedDayId = detailId,
                        onOpenPlace = onOpenPlace,
                        composer = composer,
                        changed = 0,
                    )
                } else {
                    // Skipping leaves the section's previously emitted group in place instead of
                    // rebuilding it.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This branch never checks shouldExecute, because a restart must redraw the
                // section. updateChangedFlags(1) passes the force bit on to it.
                RoutePlacesSection(
                    track = track,
                    places = places,
                    stops = stops,
                    media = media,
                    selectedDayId = detailId,
                    onOpenPlace = onOpenPlace,
                    composer = composer,
                    changed = updateChangedFlags(1),
                )
            }
        }
    }
}
