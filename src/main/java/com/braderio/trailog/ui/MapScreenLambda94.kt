package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.braderio.trailog.model.Track

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

// Recomposes a track chip with the captured arguments.
class MapScreenLambda94(
    val track: Track,
    val selected: Boolean,
    val enabled: Boolean,
    val color: Long,
    val onClick: Function1<*, *>,
    val onLongClick: Function1<*, *>,
    val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, flags: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        // Setting bit 0 forces TrackChip to run its body on this restart instead of skipping.
        // updateChangedFlags adapts the remaining captured bits.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        MapScreenKt.TrackChip_uDo3WH8(track, selected, enabled, color, onClick, onLongClick, composerImpl, updateChangedFlags)
        return Unit
    }
}
