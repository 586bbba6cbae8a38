/*
 * Restart lambda that re-runs one of two composables with the values it captured. Each public
 * constructor fixes classId, and invoke casts first, second and third back to that composable's
 * parameter types. The composer arrives untyped as the first invoke argument.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.OfflineShape

import kotlin.jvm.functions.Function2

// classId 0 recomposes SlideToStop, classId 1 recomposes OfflinePickMap
class PanelControlsLambda2 private constructor(
    private val classId: Int,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val callback: (Any?) -> Unit
) : Function2<Any?, Any?, Unit> {
    /**
     * Stores action, otherAction and modifier as first, second and third under classId 0.
     */
    constructor(flag: Boolean, action: () -> Unit, otherAction: () -> Unit, modifier: Modifier, callback: (Any?) -> Unit, changed: Int) : this(0, flag, action, otherAction, modifier, callback)
    /**
     * Stores source, items and shape under classId 1; any id other than 0 takes the OfflinePickMap
     * branch.
     */
    constructor(source: MapSource, flag: Boolean, items: List<DiscoveredOfflineState>, shape: OfflineShape, callback: (Any?) -> Unit, changed: Int) : this(1, flag, source, items, shape, callback)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?) {
        when (classId) {
            0 -> SlideToStop(flag, first as () -> Unit, second as () -> Unit, third as Modifier, callback, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            else -> OfflinePickMap(first as MapSource, flag, second as List<DiscoveredOfflineState>, third as OfflineShape, callback, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(28681))
        }
    }
}
