/*
 * Recomposition callback that calls one of two composables again with arguments captured at
 * construction. Each constructor puts its arguments into the same untyped fields and sets variant.
 * Invoke then casts the fields back according to that variant, so what a field holds depends on
 * which constructor ran.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.util.UnitSystem

// Recomposes either TrimPanel (variant 0) or MoreMenu (variant 1).
class TrackTrimLambda21 : (Composer, Int) -> Unit {
    /**
     * With 0, first and second hold the start and end indices, and third and fourth hold units and
     * onChange. With 1, third and fourth hold two texts, and first and second hold flag values.
     */
    private val variant: Int
    private val items: List<*>
    private val first: Int
    private val second: Int
    private val third: Any?
    private val fourth: Any?

    constructor(
        items: List<GeoPoint>,
        startIndex: Int,
        endIndex: Int,
        units: UnitSystem,
        onChange: (Int) -> Unit,
        changed: Int,
    ) {
        variant = 0
        this.items = items
        first = startIndex
        second = endIndex
        third = units
        fourth = onChange
    }

    constructor(items: List<*>, firstText: String, secondText: String, changed: Int, defaults: Int) {
        variant = 1
        this.items = items
        third = firstText
        fourth = secondText
        first = changed
        second = defaults
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                val units = third as UnitSystem
                val onChange = fourth as Function1<*, *>
                TrackTrimKt.TrimPanel(
                    items, first, second, units, onChange, composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
            }
            else -> {
                val firstText = third as String
                val secondText = fourth as String
                // The stored flags get bit 1 set before being passed on, so a stored value of 6
                // becomes 7.
                TracksListKt.MoreMenu(
                    items, firstText, secondText, composer,
                    AnchoredGroupPath.updateChangedFlags(first or 1), second,
                )
            }
        }
    }
}
