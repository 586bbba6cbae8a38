/*
 * Draws the waypoint editor body inside a column: a top bar with cancel, a new-or-edit title and
 * save, then a padded form with name and note fields and a read-only card of the coordinates. The
 * fields show nameState and noteState, and SaveWaypointAction reads those same states when save is
 * tapped. Cancel goes to DeleteWaypointAction, which removes the waypoint only when it is new.
 * Both actions are remembered in the composition and rebuilt only when their inputs change. Each
 * layout node built inline is opened, given measure policy, locals, key hash and modifier, and
 * closed later by composer.end, so opens and closes must stay paired.
 */
package com.braderio.trailog.ui.library

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FillWholeMaxWidth
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding_3ABfNKs
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.padding_qDBjuR0
import androidx.compose.foundation.shape.RoundedCornerShape_0680j_4
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.material3.TextButton
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.stringResource
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.Tok
import com.braderio.trailog.design.Typeface
import com.braderio.trailog.design.autoFocus
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.`MapScreenKt$$ExternalSyntheticLambda4`
import com.braderio.trailog.util.CoordinateFormat
import com.itrailog.app.R
import kotlin.coordinate
import kotlin.getSp

/**
 * nameState and noteState are shared with SaveWaypointAction, so whatever the fields show is what
 * gets saved; formatState chooses how the coordinates are written.
 */
class WaypointDetailContent(
    val isNew: Boolean,
    val store: TrackStore,
    val waypoint: Waypoint,
    val onDismiss: () -> Unit,
    val settings: Settings,
    val nameState: MutableState<String>,
    val noteState: MutableState<String>,
    val formatState: State<CoordinateFormat>,
) : (ColumnScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(
        scope: ColumnScopeInstance,
        composer: ComposerImpl,
        flags: Int,
    ) {
        // Example: flags 0x10 gives (flags and 0x11) == 16, so the body may be skipped if nothing
        // changed; flags 0x11 gives 17 and forces it to run.
        if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            // Top bar: cancel, title and save
            val fillMaxWidth = padding_VpY3zN4(FillWholeMaxWidth, 8.0f)
            // A Box policy anchored TopStart; each child places itself through its own align
            // modifier (CenterStart, Center, CenterEnd).
            val align = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compoundKeyHash = composer.compoundKeyHash
            val currentCompositionLocalScope = composer.currentCompositionLocalScope()
            val materializeModifier = materializeModifier(composer, fillMaxWidth)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            // On first composition a new node is created; on later passes the existing node is
            // reused and only its properties are updated.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, align, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, currentCompositionLocalScope, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key-hash call runs only on insertion or when the remembered value differs from
            // the current key hash.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            AnchoredGroupPath.set_impl(composer, materializeModifier, setModifier)
            // The cancel action is rebuilt only when isNew, store, waypoint or onDismiss changes;
            // otherwise the remembered instance is reused.
            val changed = composer.changed(isNew) or composer.changedInstance(store) or composer.changedInstance(waypoint) or composer.changed(onDismiss)
            var onCancel = composer.rememberedValue()
            if (changed || onCancel == Composer.Empty) {
                onCancel = DeleteWaypointAction(isNew, store, waypoint, onDismiss, 1)
                composer.updateRememberedValue(onCancel)
            }
            TextButton(onCancel as () -> Unit, BoxScopeInstance.align(Modifier, Alignment.CenterStart), false, null, null, null, `_lambda$_716810836`, composer, 805306368, 508)
            val titleGroup: Int
            val titleRes: Int
            // The title group key and string both follow isNew, giving the "new" title for a fresh
            // waypoint and the "edit" title otherwise.
            if (isNew) {
                titleGroup = 1012353236
                titleRes = R.string.waypoint_new
            } else {
                titleGroup = 1012354613
                titleRes = R.string.waypoint_edit
            }
            val title = `ObjectListKt$$ExternalSyntheticOutline0`.m(composer, titleGroup, titleRes, composer, false)
            Text__4IGK_g(title, BoxScopeInstance.align(Modifier, Alignment.Center), 0L, getSp(17), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131028)
            // The text states are not keys, because SaveWaypointAction reads their values only
            // when tapped, so typing does not rebuild the save action.
            val saveChanged = composer.changedInstance(store) or composer.changedInstance(waypoint) or composer.changed(isNew) or composer.changedInstance(settings) or composer.changed(onDismiss)
            var onSave = composer.rememberedValue()
            if (saveChanged || onSave == Composer.Empty) {
                onSave = SaveWaypointAction(store, waypoint, isNew, settings, onDismiss, nameState, noteState)
                composer.updateRememberedValue(onSave)
            }
            TextButton(onSave as () -> Unit, BoxScopeInstance.align(Modifier, Alignment.CenterEnd), false, null, null, null, `lambda$1524250979`, composer, 805306368, 508)
            // Closes the top-bar Box node opened above.
            composer.end(true)
            // Waypoint form: name, note and read-only location
            val verticalScroll = navigationBarsPadding(padding_3ABfNKs(Modifier, 16.0f))
            val spaceBy = `Arrangement$spacedBy$1`.INSTANCE
            // The form column spaces its children 16 apart: name field, note field and location
            // block.
            val contentPolicy = columnMeasurePolicy(Arrangement.SpacedAligned(16.0f, true, spaceBy), Alignment.Start, composer, 0)
            val contentKeyHash = composer.compoundKeyHash
            val contentLocals = composer.currentCompositionLocalScope()
            val contentModifier = materializeModifier(composer, verticalScroll)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, contentPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, contentLocals, setResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != contentKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(contentKeyHash, composer, contentKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, contentModifier, setModifier)
            val nameLabel = stringResource(R.string.waypoint_name, composer)
            var onNameChange = composer.rememberedValue()
            // Remembered with no keys, so this handler is created once and then reused on every
            // recomposition.
            if (onNameChange == Composer.Empty) {
                onNameChange = `MapScreenKt$$ExternalSyntheticLambda4`(nameState, 25)
                composer.updateRememberedValue(onNameChange)
            }
            // The name field is single-line and gets the autoFocus modifier with isNew; the note
            // field below passes a null modifier and false, so its text may wrap.
            Field(nameLabel, nameState.value, onNameChange as (String) -> Unit, stringResource(R.string.waypoint_name_placeholder, composer), autoFocus(Modifier, isNew, composer, 0), true, composer, 196992, 0)
            val noteLabel = stringResource(R.string.waypoint_note, composer)
            var onNoteChange = composer.rememberedValue()
            if (onNoteChange == Composer.Empty) {
                onNoteChange = `MapScreenKt$$ExternalSyntheticLambda4`(noteState, 26)
                composer.updateRememberedValue(onNoteChange)
            }
            Field(noteLabel, noteState.value, onNoteChange as (String) -> Unit, stringResource(R.string.optional, composer), null, false, composer, 196992, 16)
            // An inner column with 6 spacing that holds the location label above the coordinate
            // card.
            val locationPolicy = columnMeasurePolicy(Arrangement.SpacedAligned(6.0f, true, spaceBy), Alignment.Start, composer, 6)
            val locationKeyHash = composer.compoundKeyHash
            val locationLocals = composer.currentCompositionLocalScope()
            val locationModifier = materializeModifier(composer, Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, locationPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, locationLocals, setResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != locationKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(locationKeyHash, composer, locationKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, locationModifier, setModifier)
            Text__4IGK_g(stringResource(R.string.waypoint_location, composer), padding_qDBjuR0(Modifier, 16.0f), Tok.textSecondary, getSp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131056)
            val coordinatesPolicy = columnMeasurePolicy(Arrangement.SpacedAligned(8.0f, true, spaceBy), Alignment.Start, composer, 0)
            val coordinatesKeyHash = composer.compoundKeyHash
            val coordinatesLocals = composer.currentCompositionLocalScope()
            // Padding wraps the background modifier, so the 16 padding sits inside the full-width
            // surface card with 12 rounded corners.
            val coordinatesModifier = materializeModifier(composer, padding_3ABfNKs(background_bw27NRU(FillWholeMaxWidth, Tok.surface, RoundedCornerShape_0680j_4(12.0f)), 16.0f))
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, coordinatesPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, coordinatesLocals, setResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != coordinatesKeyHash) {
                `ObjectListKt$$ExternalSyntheticOutline0`.m(coordinatesKeyHash, composer, coordinatesKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, coordinatesModifier, setModifier)
            // Reading formatState.value here means a format change recomposes both lines; latitude
            // takes N/S and longitude takes E/W as hemisphere letters.
            Text__4IGK_g(coordinate(waypoint.latitude, formatState.value, "N", "S"), null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0, Typeface.body, composer, 0, 0, 65530)
            Text__4IGK_g(coordinate(waypoint.longitude, formatState.value, "E", "W"), null, Tok.textSecondary, 0L, null, 0L, null, 0L, 0, false, 0, 0, Typeface.body, composer, 0, 0, 65530)
            // The three ends close, in order, the coordinate card, the location column and the
            // form column.
            composer.end(true)
            composer.end(true)
            composer.end(true)
        } else {
            // Nothing changed and skipping is allowed, so the previous output of this group is
            // kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
