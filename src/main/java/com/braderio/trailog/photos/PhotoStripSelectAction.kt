/*
 * A click action that passes its photo to onSelect only when it is not already chosen.
 */
package com.braderio.trailog.photos

class PhotoStripSelectAction(
    private val chosen: Boolean,
    private val onSelect: Function1<TrackPhoto, Unit>,
    private val photo: TrackPhoto,
) : Function0<Unit> {

    override fun invoke() {
        if (!chosen) {
            onSelect(photo)
        }
    }
}
