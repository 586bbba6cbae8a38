/*
 * Draws the GPS panel sheet as one composable content lambda. It first emits a header box, with a
 * centered title and an end-aligned text button that runs the captured header action. It then
 * emits a vertically scrolling column whose first child is a row pairing a spinning globe with a
 * status column: quality label, horizontal accuracy or a no-fix message, an optional network note
 * and an optional warning. Six titled sections follow, and each body is built by another lambda
 * class that receives the captured State objects. Each startReusableNode must be closed by a
 * matching end(true) in nesting order, so moving a block means moving its closing end as well.
 */
package com.braderio.trailog.ui

import android.location.Location

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.MenuKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.location.SignalQuality
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R

import kotlin.ResultKt
import kotlin.UnsignedKt

class `GPSPanelKt$$ExternalSyntheticLambda3`(
    onHeaderAction: Function0<Unit>,
    quality: SignalQuality,
    locationState: MutableState<*>,
    unitSystemState: MutableState<*>,
    warningState: MutableState<*>,
    powerState: MutableState<*>,
    satellitesState: MutableState<*>,
    trendState: MutableState<*>,
    trendLongState: ParcelableSnapshotMutableLongState,
    currentFixState: MutableState<*>
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The constructor arguments are kept as public fields. f$3 through f$7 and f$9 are held as
     * read-only State, while f$2 keeps its MutableState type and is handed on unchanged to two
     * section bodies.
     */
    @JvmField val `f$0`: Function0<Unit> = onHeaderAction
    @JvmField val `f$1`: SignalQuality = quality
    @JvmField val `f$2`: MutableState<*> = locationState
    @JvmField val `f$3`: State<*> = unitSystemState
    @JvmField val `f$4`: State<*> = warningState
    @JvmField val `f$5`: State<*> = powerState
    @JvmField val `f$6`: State<*> = satellitesState
    @JvmField val `f$7`: State<*> = trendState
    /**
     * Only used by the trend section, which receives it together with f$7 and the unit-system
     * state.
     */
    @JvmField val `f$8`: ParcelableSnapshotMutableLongState = trendLongState
    @JvmField val `f$9`: State<*> = currentFixState

    /**
     * The scope argument is never read. The composer and changed flags are cast to their concrete
     * types, and the result is always Unit.
     */
    override fun invoke(scope: Any?, composer: Any?, changedFlags: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        val changed = changedFlags as Int
        // The second argument is true unless the masked flags equal exactly 16. For example,
        // changed = 16 gives 16 & 0x11 = 16, which yields false; changed = 17 gives 17, which
        // yields true. Whenever shouldExecute returns false, the else branch calls skipToGroupEnd
        // and nothing below is emitted.
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            ListsKt.DarkSheetWindow(0, composerImpl)

            // Header: centered title with a button at the end
            val headerModifier = OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxWidth, 16.0f, 0.0f, 2)
            // The box children position themselves through BoxScope.align, so the policy's
            // TopStart default only affects children that are not aligned.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            // The key hash, composition locals and materialized modifier are read before the node
            // is started, while the composer is still positioned at the parent group.
            val boxKeyHash = composerImpl.compoundKeyHash
            val boxLocals = composerImpl.currentCompositionLocalScope()
            val boxModifier = Modifier_jvmKt.materializeModifier(composerImpl, headerModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            // On first composition (inserting) a new UI node is created from the constructor; on
            // recomposition the existing node is reused instead.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composerImpl, boxPolicy, setMeasurePolicy)
            val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composerImpl, boxLocals, setCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only on insert or when the remembered value differs, so an
            // unchanged node is not updated again.
            if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(boxKeyHash, composerImpl, boxKeyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            AnchoredGroupPath.set_impl(composerImpl, boxModifier, setModifier)
            val title = ParagraphKt.stringResource(R.string.gps_title, composerImpl)
            val titleSize = UnsignedKt.getSp(17)
            val semiBold = FontWeight.SemiBold
            val boxScopeInstance = BoxScopeInstance.INSTANCE
            val modifier = Modifier.Companion
            TextKt.Text__4IGK_g(title, boxScopeInstance.align(modifier, Alignment.Companion.Center), 0L, titleSize,
                semiBold, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 199680, 0, 131028)
            // The button is aligned to CenterEnd inside the same box as the title, so it sits over
            // the title's row without shifting the centered text.
            val buttonModifier = boxScopeInstance.align(modifier, Alignment.Companion.CenterEnd)
            val buttonContent = ChartsKt.`_lambda$_113439518`
            // The button's click handler is the captured header action f$0.
            MenuKt.TextButton(`f$0`, buttonModifier, false, null, null, null, buttonContent, composerImpl, 805306368, 508)
            // This closes the header box opened above. The scrolling column that follows is
            // therefore its sibling, not its child.
            composerImpl.end(true)

            // Scrollable content column
            val contentModifier = OffsetKt.navigationBarsPadding(OffsetKt.padding_3ABfNKs(
                ImageKt.`verticalScroll$default`(modifier, ImageKt.rememberScrollState(composerImpl), 14), 16.0f))
            val spacedByAlignment = `Arrangement$spacedBy$1`.INSTANCE
            // Children of the content column are spaced 16 dp apart and start-aligned.
            val columnArrangement = Arrangement.SpacedAligned(16.0f, true, spacedByAlignment)
            val horizontal = Alignment.Companion.Start
            val columnPolicy = ColumnKt.columnMeasurePolicy(columnArrangement, horizontal, composerImpl, 0)
            val columnKeyHash = composerImpl.compoundKeyHash
            val columnLocals = composerImpl.currentCompositionLocalScope()
            val columnModifier = Modifier_jvmKt.materializeModifier(composerImpl, contentModifier)
            // This content column stays open until the final end(true) before the else branch, so
            // every section below becomes its child.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            AnchoredGroupPath.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composerImpl, columnLocals, setCompositionLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(columnKeyHash, composerImpl, columnKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composerImpl, columnModifier, setModifier)

            // Signal row: globe next to the status texts
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(16.0f, true, spacedByAlignment),
                Alignment.Companion.CenterVertically, composerImpl, 48)
            val rowKeyHash = composerImpl.compoundKeyHash
            val rowLocals = composerImpl.currentCompositionLocalScope()
            val rowModifier = Modifier_jvmKt.materializeModifier(composerImpl, modifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            AnchoredGroupPath.set_impl(composerImpl, rowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composerImpl, rowLocals, setCompositionLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composerImpl, rowModifier, setModifier)
            val quality = `f$1`
            // The globe's boolean is false only for SignalQuality.NONE. Its size is 64 and its
            // color comes from ComponentsKt.getColor for the same quality.
            ComponentsKt.SpinningGlobe_EfRbmQ0(quality != SignalQuality.NONE, 64.0f, ComponentsKt.getColor(quality),
                composerImpl, 384)
            // The status column stacks its texts with 4 dp spacing and is closed by the first
            // end(true) after the warning.
            val statusPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(4.0f, true, spacedByAlignment),
                horizontal, composerImpl, 6)
            val statusKeyHash = composerImpl.compoundKeyHash
            val statusLocals = composerImpl.currentCompositionLocalScope()
            val statusModifier = Modifier_jvmKt.materializeModifier(composerImpl, modifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            AnchoredGroupPath.set_impl(composerImpl, statusPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composerImpl, statusLocals, setCompositionLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != statusKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(statusKeyHash, composerImpl, statusKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composerImpl, statusModifier, setModifier)
            // The quality label is shown at 22 sp semi-bold in the primary text color.
            val label = quality.getLabel()
            val labelSize = UnsignedKt.getSp(22)
            TextKt.Text__4IGK_g(label, null, Tok.textPrimary, labelSize, semiBold, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 199680, 0, 131026)

            // Only a location that reports accuracy counts as a fix here
            val locationState = `f$2`
            var location = locationState.value as Location?
            var accuracyText: String? = null
            // A location without an accuracy value is dropped, so a null location and one without
            // accuracy both take the no-fix path.
            if (location == null || !location.hasAccuracy()) {
                location = null
            }
            val unitState = `f$3`
            // The two branches open replace groups with different keys, so the composer treats fix
            // and no-fix as separate group contents. Both branches are closed by the same
            // end(false).
            if (location == null) {
                composerImpl.startReplaceGroup(-143241977)
            } else {
                composerImpl.startReplaceGroup(-143241976)
                // The accuracy is formatted for the current unit system and inserted as the single
                // format argument of the string resource.
                accuracyText = ParagraphKt.stringResource(R.string.gps_horizontal_accuracy,
                    arrayOf<Any?>(ResultKt.accuracy(location.accuracy, unitState.value as UnitSystem)), composerImpl)
            }
            composerImpl.end(false)
            // With no accuracy text, the no-fix string is fetched through a helper that also takes
            // a group key. Otherwise an empty replace group is opened and closed, so each branch
            // emits one group.
            if (accuracyText == null) {
                accuracyText = `ObjectListKt$$ExternalSyntheticOutline0`.m(composerImpl, -1112996068,
                    R.string.gps_no_fix_yet, composerImpl, false)
            } else {
                composerImpl.startReplaceGroup(-1113000377)
                composerImpl.end(false)
            }
            // The accuracy text uses the numeral typeface at 15 with normal weight, drawn in the
            // secondary text color.
            val accuracyStyle = TextStyle.`copy_p1EtxEg$default`(Typeface.numeral(15.0f), 0L, FontWeight.Normal, null,
                0L, 0L, null, 16777211)
            TextKt.Text__4IGK_g(accuracyText, null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                accuracyStyle, composerImpl, 0, 0, 65530)
            // The network note appears only for NETWORK quality; every other quality emits an
            // empty group under a different key.
            if (quality == SignalQuality.NETWORK) {
                composerImpl.startReplaceGroup(-1112988572)
                ChartsKt.Note(ParagraphKt.stringResource(R.string.gps_network_note, composerImpl), composerImpl, 0)
            } else {
                composerImpl.startReplaceGroup(-142862195)
            }
            composerImpl.end(false)
            // A null warning shows nothing. Any other value is drawn at 13 sp in the signalPoor
            // color.
            val warning = `f$4`.value as String?
            if (warning == null) {
                composerImpl.startReplaceGroup(-142832622)
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(-142832621)
                val warningSize = UnsignedKt.getSp(13)
                TextKt.Text__4IGK_g(warning, null, Tok.signalPoor, warningSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 3072, 0, 131058)
                composerImpl.end(false)
            }
            composerImpl.end(true)
            composerImpl.end(true)

            // Each section body is wrapped by rememberComposableLambda with a fixed key, so the
            // same lambda instance is kept across recompositions. The bodies receive State objects
            // rather than values, so their reads happen inside the section. Power and satellites
            // both use Lambda5, with f$5 and 0 and with f$6 and 1.
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_power, composerImpl),
                Utils_jvmKt.rememberComposableLambda(-1416809130, `GPSPanelKt$$ExternalSyntheticLambda5`(`f$5`, 0),
                    composerImpl), composerImpl, 48)
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_satellites, composerImpl),
                Utils_jvmKt.rememberComposableLambda(671806335, `GPSPanelKt$$ExternalSyntheticLambda5`(`f$6`, 1),
                    composerImpl), composerImpl, 48)
            // The accuracy section reads the same location and unit states as the status text
            // above, but inside its own body.
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_accuracy, composerImpl),
                Utils_jvmKt.rememberComposableLambda(435188510,
                    `GPSPanelKt$$ExternalSyntheticLambda7`(0, locationState, unitState, false), composerImpl),
                composerImpl, 48)
            // Trend combines the trend state f$7, the long state f$8 and the unit system.
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_trend, composerImpl),
                Utils_jvmKt.rememberComposableLambda(198570685,
                    `GPSPanelKt$$ExternalSyntheticLambda8`(`f$7`, `f$8`, unitState), composerImpl), composerImpl, 48)
            // The current-fix section reuses Lambda8, this time with the location, the unit system
            // and f$9.
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_current_fix, composerImpl),
                Utils_jvmKt.rememberComposableLambda(-38047140,
                    `GPSPanelKt$$ExternalSyntheticLambda8`(locationState, unitState, `f$9`), composerImpl),
                composerImpl, 48)
            // The legend receives the unit state and the captured quality value.
            ChartsKt.Section(ParagraphKt.stringResource(R.string.gps_legend, composerImpl),
                Utils_jvmKt.rememberComposableLambda(-274664965,
                    `GPSPanelKt$$ExternalSyntheticLambda7`(5, unitState, quality), composerImpl), composerImpl, 48)
            // This closes the scrolling content column opened after the header.
            composerImpl.end(true)
        } else {
            // Skipping leaves the previously composed panel in place unchanged.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
