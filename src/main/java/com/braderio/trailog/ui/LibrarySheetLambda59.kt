/*
 * Re-runs one captured composable call when the composer restarts its scope; it receives the
 * composer and ignores the second argument. Each constructor fixes a variant and stores the call's
 * arguments in generic fields that invoke casts back, and the trailing int becomes flags. Branches
 * 0, 1 and 4 pass a fixed value through updateChangedFlags and hand flags on as the last argument.
 * Branches 2 and 3 instead pass flags with bit 0 set through updateChangedFlags.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoFacts
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.ui.library.DayRoute
import com.braderio.trailog.ui.library.EmptyState
import com.braderio.trailog.ui.library.TrackRow
import com.braderio.trailog.util.UnitSystem

@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda59 private constructor(
    val variant: Int,
    val text: String,
    val first: Any?,
    val second: Any?,
    val flags: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Maps to variant 4, which the else branch handles; i is not kept.
     */
    constructor(track: Track, system: UnitSystem, s: String, i: Int, i1: Int) :
        this(4, s, track, system, i1)

    constructor(photo: TrackPhoto, s: String, modifier: Modifier, i: Int, i1: Int) :
        this(1, s, photo, modifier, i1)

    /**
     * i1 becomes the variant, so callers pass 2 or 3 to reach the two string branches, and i
     * becomes flags.
     */
    constructor(s: String, s1: String, o: Any?, i: Int, i1: Int) :
        this(i1, s, s1, o, i)

    constructor(s: String, function: () -> Unit, impl: ComposableLambdaImpl, i: Int, i1: Int) :
        this(0, s, function, impl, i1)

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                val function = first as () -> Unit
                val content = second as ComposableLambdaImpl
                val composer = o as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(433)
                DetailBar(text, function, content, composer, updateChangedFlags, flags)
                return unit
            }
            1 -> {
                val photo = first as TrackPhoto
                val modifier = second as Modifier
                val composer = o as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(9)
                PhotoFacts(photo, text, modifier, composer, updateChangedFlags, flags)
                return unit
            }
            2 -> {
                val s1 = first as String
                val s2 = second as String
                val composer = o as ComposerImpl
                // Setting bit 0 marks the call as forced so the callee does not skip it; flags 6,
                // for example, becomes 7.
                EmptyState(text, s1, s2, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
                return unit
            }
            3 -> {
                val s1 = first as String
                val modifier = second as Modifier
                val composer = o as ComposerImpl
                DayRoute(text, s1, modifier, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
                return unit
            }
            else -> {
                val track = first as Track
                val system = second as UnitSystem
                val composer = o as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                TrackRow(track, system, text, composer, updateChangedFlags, flags)
                return unit
            }
        }
    }
}
