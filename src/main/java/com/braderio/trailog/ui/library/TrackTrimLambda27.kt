/*
 * Recomposition callback that calls TrimMap again with the current composer and the points, trim
 * indices, map source and both callbacks captured at construction.
 */
package com.braderio.trailog.ui.library

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.braderio.trailog.map.MapSource
import com.braderio.trailog.model.GeoPoint

// Recomposes TrimMap.
class TrackTrimLambda27(
    private val list: List<GeoPoint>,
    private val first: Int,
    private val second: Int,
    private val mapSource: MapSource,
    private val onChange: Function2<*, *, *>,
    private val onNearest: Function1<*, *>,
    changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed flags passed on are a fixed constant, not the caller's changed argument.
        TrackTrimKt.TrimMap(
            list, first, second, mapSource, onChange, onNearest, composer,
            AnchoredGroupPath.updateChangedFlags(200705),
        )
    }
}
