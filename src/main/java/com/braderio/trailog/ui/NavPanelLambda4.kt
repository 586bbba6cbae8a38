/*
 * Stores the arguments of one of three composable calls and replays them with a composer: the mini
 * navigation view, a list section or the photo grid. The four generic slots get their meaning from
 * classId, and invoke casts each slot back to the type its branch needs; a slot holding another
 * type throws ClassCastException.
 */
package com.braderio.trailog.ui

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.photos.PhotoViewsKt
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.util.UnitSystem

/**
 * Restart lambda for the mini navigation view (classId 0), a list section (classId 1)
 * or the photo grid (any other classId).
 */
class NavPanelLambda4 private constructor(
    val classId: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val flags: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * Always classId 0; flags keeps changed.
     */
    constructor(
        instance: RowScopeInstance,
        heading: Double?,
        system: UnitSystem,
        state: TrackRecorder.State,
        changed: Int,
    ) : this(0, instance, heading, system, state, changed)

    /**
     * The caller gives classId; flags keeps defaults and changed is dropped. function lands in
     * fourthArg, which is read as a ComposableLambdaImpl for classId 1 and as a Function1
     * otherwise.
     */
    constructor(
        key: String?,
        first: Any?,
        second: Any?,
        function: Function<*>,
        changed: Int,
        defaults: Int,
        classId: Int,
    ) : this(classId, key, first, second, function, defaults)

    override fun invoke(impl: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                val instance = firstArg as RowScopeInstance
                val heading = secondArg as Double?
                val system = thirdArg as UnitSystem
                val state = fourthArg as TrackRecorder.State
                // The lowest bit is set on the stored changed flags before they are passed on.
                ChartsKt.NavMini(instance, heading, system, state, impl, AnchoredGroupPath.updateChangedFlags(flags or 1))
            }
            // Title, subtitle, modifier and content go to ListSection with a fixed
            // updateChangedFlags(3073) and the stored defaults as its last argument.
            1 -> {
                val title = firstArg as String?
                val subtitle = secondArg as String?
                val modifier = thirdArg as Modifier?
                val content = fourthArg as ComposableLambdaImpl?
                ListsKt.ListSection(title, subtitle, modifier, content, impl, AnchoredGroupPath.updateChangedFlags(3073), flags)
            }
            else -> {
                // Every classId other than 0 and 1 lands here.
                val key = firstArg as String?
                val photos = secondArg as List<*>?
                val label = thirdArg as String?
                val function = fourthArg as Function1<*, *>?
                PhotoViewsKt.PhotoGrid(key, photos, label, function, impl, AnchoredGroupPath.updateChangedFlags(1), flags)
            }
        }
    }
}
