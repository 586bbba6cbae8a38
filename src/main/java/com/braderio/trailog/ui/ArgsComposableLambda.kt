/*
 * A composable lambda holding one int and two untyped arguments. Its invoke(composer, changed)
 * dispatches on variant to one of six calls: Row2, MapControlGroup, Fact, OfflineDownloadScreen,
 * NameField, or an inline timestamp Text. In the first five branches, first and second are cast to
 * the callee's parameter types and number is passed on, either inside the changed flags or as an
 * extra argument. Variant 5 (the else branch) uses number as a list index instead. The secondary
 * constructors fix the variant: 5 for the point label and 1 for the control group.
 */
package com.braderio.trailog.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoViewsKt
import com.braderio.trailog.util.DateFmt

import java.time.ZoneId

class ArgsComposableLambda(
    @JvmField val number: Int,
    @JvmField val variant: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds the point-label variant: index becomes number, the state holding the points becomes
     * first, and the zone becomes second.
     */
    constructor(index: Int, points: MutableState<*>, zoneId: ZoneId) : this(index, 5, points, zoneId)

    /**
     * Builds the control-group variant with defaults stored in number; unusedFlags is not kept.
     */
    constructor(modifier: Modifier, content: ComposableLambdaImpl, unusedFlags: Int, defaults: Int) :
            this(defaults, 1, modifier, content)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (variant) {
            0 -> {
                val label = first as String
                val value = second as String
                val impl = composer as ComposerImpl
                // The lowest bit of number is set before updateChangedFlags; the Fact,
                // OfflineDownloadScreen and NameField branches do the same.
                ChartsKt.Row2(label, value, impl, updateChangedFlags(number or 1))
            }
            1 -> {
                val modifier = first as Modifier
                val content = second as ComposableLambdaImpl
                val impl = composer as ComposerImpl
                // Here the changed value is a fixed 49, and number travels separately as the last
                // argument.
                ComponentsKt.MapControlGroup(modifier, content, impl, updateChangedFlags(49), number)
            }
            2 -> {
                val label = first as String
                val list = second as List<*>
                val impl = composer as ComposerImpl
                PhotoViewsKt.Fact(label, list, impl, updateChangedFlags(number or 1))
            }
            3 -> {
                val track = first as Track
                val onClose = second as () -> Unit
                val impl = composer as ComposerImpl
                OfflineMapsUiKt.OfflineDownloadScreen(track, onClose, impl,
                        updateChangedFlags(number or 1))
            }
            4 -> {
                val name = first as String
                val onChange = second as (String) -> Unit
                val impl = composer as ComposerImpl
                OfflineMapsUiKt.NameField(name, onChange, impl, updateChangedFlags(number or 1))
            }
            else -> {
                val state = first as MutableState<*>
                val zoneId = second as ZoneId
                val impl = composer as ComposerImpl
                // This is the only branch that reads the incoming changed flags.
                val flags = changed as Int
                // The body runs only when shouldExecute allows it, given whether the low two flag
                // bits differ from 2 and the lowest bit. Otherwise skipToGroupEnd keeps the
                // previous output.
                if (impl.shouldExecute((flags and 3) != 2, 1 and flags)) {
                    val points = state.value as List<*>?
                    val point = points?.getOrNull(number) as GeoPoint?
                    val label = if (point != null) {
                        // The point's time is formatted in the stored zone, using the pattern
                        // passed to DateFmt.
                        DateFmt.format("MMMdjms", point.time, zoneId)
                    } else {
                        "--"
                    }
                    // Shows the label at 17 sp in the primary text color.
                    TextKt.Text__4IGK_g(label, null, Tok.textPrimary, 17.sp, null, 0L, null, 0L, 0,
                            false, 0, 0, null, impl, 3072, 0, 131058)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
