/*
 * Stores an item, a selected flag and a target, then on invoke casts them back by classId and
 * calls DayPill for 0, MediaPage for 1 and MapSourceRow for any other value. The photo constructor
 * stores the photo in target and the label in item, the reverse of what the other constructor
 * stores there.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.map.MapSource
import com.braderio.trailog.photos.PhotoViewsKt
import com.braderio.trailog.photos.TrackPhoto

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

// Recomposes a day pill, a media page or a map source row; classId selects which.
@Suppress("UNCHECKED_CAST")
class MapScreenLambda95 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val item: Any?
    val selected: Boolean
    /**
     * Holds the click callback for classId 0 and others, but the TrackPhoto for classId 1; a
     * constructor argument of the wrong type fails the cast in invoke.
     */
    val target: Any?

    // The media page variant always uses classId 1; the trailing int is not used.
    constructor(photo: TrackPhoto, selected: Boolean, label: String, changed: Int) {
        this.classId = 1
        this.target = photo
        this.selected = selected
        this.item = label
    }

    constructor(item: Any?, selected: Boolean, onClick: Function0<*>, changed: Int, classId: Int) {
        this.classId = classId
        this.item = item
        this.selected = selected
        this.target = onClick
    }

    /**
     * The flags argument is not read; each branch passes its own fixed value through
     * updateChangedFlags.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? {
        when (classId) {
            0 -> {
                val label = item as String
                val onClick = target as Function0<Unit>
                val composerImpl = composer as ComposerImpl
                MapScreenKt.DayPill(label, selected, onClick, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                val photo = target as TrackPhoto
                val label = item as String
                val composerImpl = composer as ComposerImpl
                PhotoViewsKt.MediaPage(photo, selected, label, composerImpl, AnchoredGroupPath.updateChangedFlags(393))
            }
            else -> {
                val source = item as MapSource
                val onClick = target as Function0<Unit>
                val composerImpl = composer as ComposerImpl
                MapSettingsSheetKt.MapSourceRow(source, selected, onClick, composerImpl, AnchoredGroupPath.updateChangedFlags(9))
            }
        }
        return Unit
    }
}
