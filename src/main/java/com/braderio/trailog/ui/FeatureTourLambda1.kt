package com.braderio.trailog.ui

import android.content.Context

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.RowDivider
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps

/**
 * Composable bodies: the feature tour overlay (id 0) and the rows of downloaded
 * offline-map regions with their dropdown menus (other ids).
 */
class FeatureTourLambda1(
    val first: Any?,
    val state: MutableState<*>,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        val unit = Unit
        val policy = Composer.Empty
        when (classId) {
            0 -> {
                val centers = first as Map<TourStop, Rect>
                val stateLabel = second as String
                val onNext = third as Function1<Any?, Unit>
                val onClose = fourth as Function0<Unit>
                scope as AnimatedVisibilityScopeImpl
                val composer = composer as ComposerImpl
                val changed = changed as Int
                // Bit 0 of changed forces execution; when the 0x11 bits equal 16 nothing has
                // changed and the whole body is skipped.
                if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
                    // Only stops with a known rect in centers are shown, so the index into this
                    // filtered list, not into TourStop.entries, decides which stop is highlighted.
                    val stops = TourStop.entries.filter { centers[it] != null }
                    val i = (state.value as Number).toInt()
                    // The tour state is one-based: 0 (or any value past the last stop) yields no
                    // stop and so no highlight rect, while 1 selects the first filtered stop.
                    val stop = stops.getOrNull(i - 1)
                    val density = composer.consume(LocalDensity) as
                        Density
                    var remembered = composer.rememberedValue()
                    if (remembered === policy) {
                        // Starts at the origin until the overlay reports its own position through
                        // the onGloballyPositioned callback below.
                        remembered = mutableStateOf(Offset(0L))
                        composer.updateRememberedValue(remembered)
                    }
                    val drag = remembered as MutableState<Offset>
                    val targetBase = stop?.let { centers[it] }
                    val padPx = with(density) { 8.dp.toPx() }
                    // Highlight rect, padded and shifted back by the overlay's own position
                    val target = targetBase?.let {
                        Rect(
                            it.left - padPx - drag.value.x,
                            it.top - padPx - drag.value.y,
                            it.right + padPx - drag.value.x,
                            it.bottom + padPx - drag.value.y,
                        )
                    }
                    // Created once and kept across recompositions; it writes the overlay's
                    // position into drag, which the rect math above reads.
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned === policy) {
                        onPositioned = MapScreenLambda4(drag, 3)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned(onPositioned as Function1<Any?, Unit>)
                    // The handler is remembered and keyed on Unit, so the pointer input block is
                    // not restarted on recomposition.
                    var pointerHandler = composer.rememberedValue()
                    if (pointerHandler === policy) {
                        pointerHandler = FeatureTourOverlayLambda
                        composer.updateRememberedValue(pointerHandler)
                    }
                    BoxWithConstraints(
                        modifier.pointerInput(unit, pointerHandler as PointerInputEventHandler),
                        null,
                        rememberComposableLambda(
                            -1379788125,
                            FeatureTourLambda6(target, density, i, stops, stateLabel, onNext, onClose),
                            composer,
                        ),
                        composer,
                        3072,
                        6,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val downloadedOfTier = first as List<OfflineMaps.Region>
                val ctx = second as Context
                val openName = third as
                    MutableState<*>
                val pausedRegions = fourth as
                    MutableState<*>
                scope as ColumnScopeInstance
                val composer = composer as ComposerImpl
                val changed = changed as Int
                if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
                    // Each downloaded region gets a row plus its own dropdown menu inside one Box
                    // node.
                    downloadedOfTier.forEachIndexed { index, d ->
                        if (index > 0) {
                            composer.startReplaceGroup(-998417585)
                            RowDivider(false, composer, 0)
                        } else {
                            composer.startReplaceGroup(-886162529)
                        }
                        composer.end(false)
                        // Box node holding the row and its dropdown menu
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                        val compoundKeyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalScope()
                        val modifier = composer.materializeModifier(Modifier)
                        val constructor = ComposeUiNode.Constructor
                        composer.startReusableNode()
                        // A new layout node is created only while inserting; on recomposition the
                        // existing node is reused.
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                        // The composite key hash is rewritten only when inserting or when it
                        // differs from the stored one, so an unchanged hash does no work.
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                            `ObjectListKt$$ExternalSyntheticOutline0`.m(
                                compoundKeyHash,
                                composer,
                                compoundKeyHash,
                                setCompositeKeyHash,
                            )
                        }
                        AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                        // The click handler is rebuilt when the region instance changes; otherwise
                        // the remembered one is reused.
                        val changedInstance = composer.changedInstance(d)
                        var onClick = composer.rememberedValue()
                        if (changedInstance || onClick === policy) {
                            onClick = OfflineMapsUiLambda11(d, state, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        ListRow(
                            null,
                            onClick as Function0<Unit>,
                            0,
                            rememberComposableLambda(-1771169929, MapScreenLambda46(10, d, ctx), composer),
                            rememberComposableLambda(146205496, MapScreenLambda47(6, d), composer),
                            composer,
                            27648,
                            5,
                        )
                        // state holds the id of the region whose menu is open, or null when none
                        // is open, so at most one menu in the list is shown at a time.
                        val openId = state.value as Long?
                        val id = d.region.id
                        // A null openId never matches, so every menu is closed when state is null.
                        val isOpen = openId != null && openId == id
                        var onDismiss = composer.rememberedValue()
                        // The dismiss handler depends only on state, so it is created once and
                        // shared by every row.
                        if (onDismiss === policy) {
                            onDismiss = MapScreenLambda7(state, 17)
                            composer.updateRememberedValue(onDismiss)
                        }
                        DropdownMenu(
                            isOpen,
                            onDismiss as Function0<Unit>,
                            null,
                            0L,
                            null,
                            null,
                            null,
                            Tok.surfaceRaised,
                            0.0f,
                            rememberComposableLambda(
                                192243928,
                                FeatureTourLambda10(d, state, openName, pausedRegions, 1),
                                composer,
                            ),
                            composer,
                            48,
                        )
                        // Closes the Box node opened with startReusableNode; it must run once per
                        // row to keep the node tree balanced.
                        composer.end(true)
                    }
                } else {
                    // When skipped, the previous rows and menus stay as they were.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
