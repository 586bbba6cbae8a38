/*
 * Replays either ListRow or TourCard with arguments captured at construction, taking the composer
 * as p1 and never reading p2. The two public constructors fix classId and store their arguments in
 * shared slots. What action, extra, callback and the two Int fields mean therefore depends on
 * which constructor built the object. invoke reads the slots back in the matching order and sets
 * the low changed bit before passing the flags on.
 */
package com.braderio.trailog.design

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.braderio.trailog.ui.TourCard
import com.braderio.trailog.ui.TourStop

import kotlin.Unit

/**
 * The constructor is private, so only the two constructors below can pair a classId with its slot
 * layout.
 */
class ListsLambda9 private constructor(
    @JvmField val classId: Int,
    @JvmField val payload: Any?,
    @JvmField val action: Function0<Unit>?,
    @JvmField val position: Int,
    @JvmField val extra: Any?,
    @JvmField val callback: Function<*>?,
    @JvmField val countOrChanged: Int,
    @JvmField val changedOrDefault: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * For classId 0, changed is stored in countOrChanged and defaults in changedOrDefault.
     */
    constructor(modifier: Modifier?, onClick: Function0<Unit>?, position: Int, leading: Function3<Any?, Any?, Any?, Unit>?,
        trailing: Function3<Any?, Any?, Any?, Unit>?, changed: Int, defaults: Int)
            : this(0, modifier, onClick, position, leading, trailing, changed, defaults)

    /**
     * For classId 1, onRemove is stored in action, title in extra, pois in countOrChanged and
     * changed in changedOrDefault. The Int order is the reverse of the ListRow form.
     */
    constructor(stop: TourStop?, position: Int, pois: Int, title: String?, onSetRadius: Function1<Any?, Unit>?,
        onRemove: Function0<Unit>?, changed: Int)
            : this(1, stop, onRemove, position, title, onSetRadius, pois, changed)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val modifier = payload as Modifier?
                @Suppress("UNCHECKED_CAST")
                val leading = extra as Function3<Any?, Any?, Any?, Unit>?
                @Suppress("UNCHECKED_CAST")
                val trailing = callback as Function3<Any?, Any?, Any?, Unit>?
                val composer = p1 as ComposerImpl
                // For ListRow, countOrChanged holds the changed bits and changedOrDefault holds
                // the defaults mask, which is passed on untouched.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(countOrChanged or 1)
                ListRow(modifier, action, position, leading, trailing, composer, updateChangedFlags, changedOrDefault)
                return Unit
            }

            else -> {
                val stop = payload as TourStop?
                val title = extra as String?
                @Suppress("UNCHECKED_CAST")
                val onSetRadius = callback as Function1<Any?, Unit>?
                val composer = p1 as ComposerImpl
                // For TourCard the roles swap: changedOrDefault holds the changed bits, and
                // countOrChanged is the pois count passed as the third argument.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changedOrDefault or 1)
                TourCard(stop, position, countOrChanged, title, onSetRadius, action, composer, updateChangedFlags)
                return Unit
            }
        }
    }
}
