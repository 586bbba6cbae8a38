/*
 * Draws two composable bodies behind one three-argument function object, and the constructor used
 * picks which one. Branch 0 renders an offline-maps sheet: a header, a summary section, an
 * optional list section and a footer. Branch 1 renders a lazy-list item that holds a clipped
 * column of swipeable waypoint rows. The constructors put their captured values into shared
 * generic fields, and invoke casts them back per branch, so a field means different things in each
 * branch. Composer groups and nodes are opened and closed in strict pairs, and every start must
 * meet its end in order.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.text.format.Formatter
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.MenuKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.`OfflineMaps$Region`
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.ui.library.MenuItem
import com.braderio.trailog.ui.library.TracksListKt
import com.braderio.trailog.ui.library.`WaypointDetailKt$WaypointDetail$1$1`
import com.braderio.trailog.ui.library.`WaypointsListKt$$ExternalSyntheticLambda5`
import com.braderio.trailog.ui.library.`WaypointsListKt$$ExternalSyntheticLambda7`
import com.itrailog.app.R
import kotlin.Pair
import kotlin.Unit
import kotlin.UnsignedKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Intrinsics

/**
 * An instance keeps one branch for its whole life, because only the constructor sets classId. The
 * field names say nothing about content, so see each constructor for what goes where.
 */
class OfflineMapsUiLambda1 : Function3<Any?, Any?, Any?, Any?> {
    val classId: Int
    val list: List<*>
    val first: Any?
    val second: Any?
    val fifth: Any?
    val sixth: Any?
    val third: MutableState<*>
    val fourth: State<*>
    val seventh: State<*>

    /**
     * Sheet variant (classId 0): first holds the close callback and second the Context. Third and
     * fourth hold the states handed to the summary section. Fifth, sixth and seventh hold the
     * states handed to the region list section. list is the collection whose size appears in the
     * summary text.
     */
    constructor(function: Function0<*>, list: List<*>, context: Context, state: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, state5: MutableState<*>) { this.classId = 0; this.list = list; this.first = function; this.second = context; this.third = state; this.fourth = state2; this.fifth = state3; this.sixth = state4; this.seventh = state5 }
    /**
     * Row-list variant (classId 1): first is the TrackStore, second the Settings, fifth the edit
     * callback and sixth the select callback. Third, fourth and seventh are the three states
     * passed to each row's content lambda. list holds the Waypoint items drawn as rows.
     */
    constructor(list: List<*>, store: TrackStore, settings: Settings, onEdit: Function1<*, *>, onSelect: Function1<*, *>, state4: MutableState<*>, state5: State<*>, state6: State<*>) { this.classId = 1; this.list = list; this.first = store; this.second = settings; this.fifth = onEdit; this.sixth = onSelect; this.third = state4; this.fourth = state5; this.seventh = state6 }
    /**
     * p1 is the layout scope, p2 the ComposerImpl and p3 the changed-flags Int; a wrong type
     * throws at the casts.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val i = this.classId
        val unit = Unit
        // These aliases are read before branching because both bodies use them: the sheet passes
        // third and fourth to the summary content, and the row list passes all three to every row.
        val state6 = this.seventh
        val state5 = this.fourth
        val state4 = this.third
        when (i) {
            0 -> {
                val onClose = this.first as Function0<*>
                val context = this.second as Context
                val fifthState = this.fifth as MutableState<*>
                val sixthState = this.sixth as MutableState<*>
                val seventhState = this.seventh as MutableState<*>
                val paramInt: Int
                val owner = p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                paramInt = p3 as Int
                // When the flags in p3 and the composer agree that nothing changed, the else
                // branch skips the whole group and the UI emitted earlier stays in place.
                if (composer.shouldExecute(paramInt and 1, paramInt and 17 != 16)) {
                    val list = this.list
                    ListsKt.DarkSheetWindow(0, composer)
                    // Header box: full width with 16 horizontal padding. TopStart is only the
                    // default alignment, because both children below set their own.
                    val headerModifier = OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxWidth, 16.0f, 0.0f, 2)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
                    val headerKeyHash = composer.compoundKeyHash
                    val headerLocals = composer.currentCompositionLocalScope()
                    val headerMaterialized = Modifier_jvmKt.materializeModifier(composer, headerModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    // A layout node is emitted in a fixed order: start the reusable node, create
                    // it on first insertion or reuse it on recomposition, then apply the measure
                    // policy, composition locals, key hash and modifier. A matching
                    // composer.end(true) must close it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, headerLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key-hash step runs only on insertion or when the remembered value no
                    // longer equals the current compound key hash, so an unchanged node is not
                    // rewritten on each recomposition.
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), headerKeyHash)) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(headerKeyHash, composer, headerKeyHash, setKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    AnchoredGroupPath.set_impl(composer, headerMaterialized, setModifier)
                    val str = ParagraphKt.stringResource(R.string.offline_title, composer)
                    val fontSize = UnsignedKt.getSp(17)
                    val bold = FontWeight.SemiBold
                    val boxScope = BoxScopeInstance.INSTANCE
                    val modifierCompanion = `Modifier$Companion`.`$$INSTANCE`
                    val titleAlign = boxScope.align(modifierCompanion, `Alignment$Companion`.Center)
                    // The title is centered in the box at 17sp semibold, whatever the width of the
                    // close button placed at the center-end edge.
                    TextKt.Text__4IGK_g(str, titleAlign, 0L, fontSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131028)
                    MenuKt.TextButton(onClose, boxScope.align(modifierCompanion, `Alignment$Companion`.CenterEnd), false, null, null, null, ChartsKt.`lambda$1592006351`, composer, 805306368, 508)
                    // Closes the header box node before the content column starts, so the column
                    // is a sibling of the header, not a child.
                    composer.end(true)
                    // Content chain: vertical scroll with a remembered scroll state, 16 horizontal
                    // padding, 24 at the bottom, then navigation-bar insets so the last child
                    // stays above the system bar. Children are spaced 24 apart.
                    val padding = OffsetKt.`padding_qDBjuR0$default`(OffsetKt.`padding_VpY3zN4$default`(ImageKt.`verticalScroll$default`(modifierCompanion, ImageKt.rememberScrollState(composer), 14), 16.0f, 0.0f, 2), 0.0f, 0.0f, 0.0f, 24.0f, 7)
                    val contentModifier = OffsetKt.navigationBarsPadding(padding)
                    val spacing = 24.0f
                    val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(spacing, true, `Arrangement$spacedBy$1`.INSTANCE), `Alignment$Companion`.Start, composer, 0)
                    val contentKeyHash = composer.compoundKeyHash
                    val contentLocals = composer.currentCompositionLocalScope()
                    val contentMaterialized = Modifier_jvmKt.materializeModifier(composer, contentModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, contentLocals, setLocals)
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), contentKeyHash)) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(contentKeyHash, composer, contentKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, contentMaterialized, setModifier)
                    // The count in the summary comes from list, while the byte total comes from
                    // the OfflineMaps regions list. The two are read separately and are not
                    // checked against each other.
                    val itemCount = list.size
                    val regionIterator = (OfflineMaps.`regions$delegate`.value as List<*>).iterator()
                    var totalBytes = 0L
                    // Sums the stored size of every region; with no regions the total stays 0.
                    // Regions of 40,000,000 and 60,000,000 bytes give 100,000,000, which Formatter
                    // shows as a short size such as 100 MB.
                    while (regionIterator.hasNext()) {
                        totalBytes += (regionIterator.next() as `OfflineMaps$Region`).bytes
                    }
                    val usedSize = Formatter.formatShortFileSize(context, totalBytes)
                    // Free space is the usable space of the files directory of L10n's context.
                    // Both sizes are formatted with the Context captured at construction.
                    val freeSize = Formatter.formatShortFileSize(context, L10n.getContext().filesDir.usableSpace)
                    // Summary section: offline_summary is filled with the item count, used size
                    // and free size, in that order. Its body is a remembered composable built from
                    // the third and fourth states.
                    ListsKt.ListSection(null, ParagraphKt.stringResource(R.string.offline_summary, arrayOf<Any?>(itemCount, usedSize, freeSize), composer), null, Utils_jvmKt.rememberComposableLambda(-566803061, `MapScreenKt$$ExternalSyntheticLambda46`(9, state4, state5), composer), composer, 3072, 5)
                    // The list section is composed only when list has items. Each branch opens its
                    // own replace group with a distinct key, even the empty one. Switching between
                    // empty and non-empty then swaps one group for another instead of shifting
                    // later slots.
                    if (!list.isEmpty()) {
                        composer.startReplaceGroup(-1743358493)
                        ListsKt.ListSection(null, null, null, Utils_jvmKt.rememberComposableLambda(-1088935130, `FeatureTourKt$$ExternalSyntheticLambda1`(list, fifthState, context, sixthState, seventhState, 1), composer), composer, 3072, 7)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1739917152)
                        composer.end(false)
                    }
                    val stringResource2 = ParagraphKt.stringResource(R.string.offline_footer, composer)
                    val secondaryColor = Tok.textSecondary
                    val caption = UnsignedKt.getSp(12)
                    val lineHeight = UnsignedKt.getSp(16)
                    // The footer uses the secondary text color at 12sp with a 16sp line height,
                    // and the same 16 horizontal inset as the header.
                    TextKt.Text__4IGK_g(stringResource2, OffsetKt.`padding_VpY3zN4$default`(modifierCompanion, 16.0f, 0.0f, 2), secondaryColor, caption, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer, 3072, 6, 130032)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val store = this.first as TrackStore
                val settings = this.second as Settings
                val onEdit = this.fifth as Function1<*, *>
                val onSelect = this.sixth as Function1<*, *>
                val parent = p1 as LazyItemScopeImpl
                val composer2 = p2 as ComposerImpl
                val changed2 = p3 as Int
                // Row-list branch; it uses the same skip rule, so unchanged input jumps to the
                // group end.
                if (composer2.shouldExecute(changed2 and 1, changed2 and 17 != 16)) {
                    val waypoints = this.list
                    // The column is clipped to 12-radius rounded corners, so row content is cut at
                    // the rounded edge.
                    val corner = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    val clip = ClipKt.clip(companion, corner)
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, composer2, 0)
                    val keyHash = composer2.compoundKeyHash
                    val locals = composer2.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer2, clip)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    composer2.startReusableNode()
                    if (composer2.inserting) {
                        composer2.createNode(nodeConstructor)
                    } else {
                        composer2.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer2, measurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer2, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer2.inserting || !Intrinsics.areEqual(composer2.rememberedValue(), keyHash)) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(keyHash, composer2, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer2, materialized, `ComposeUiNode$Companion`.SetModifier)
                    // One replace group wraps the whole loop and is closed after it, so the rows
                    // form a single unit inside the column node.
                    composer2.startReplaceGroup(1575132677)
                    val iterator = waypoints.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val nextIndex = index + 1
                        // Guards against the index wrapping negative after Int.MAX_VALUE items. No
                        // row is composed for that item.
                        if (index < 0) {
                            UnsignedKt.throwIndexOverflow()
                            throw NullPointerException()
                        }
                        val waypoint = item as Waypoint
                        // A movable group keyed by waypoint.id lets remembered values and effects
                        // follow a waypoint when the list is reordered, instead of staying with a
                        // position. Duplicate ids would share a key.
                        composer2.startMovableGroup(-170326789, waypoint.id)
                        // A divider comes before every row but the first, so three waypoints give
                        // two dividers. Each is inset 60 from the start and is 0.5 thick.
                        if (index > 0) {
                            composer2.startReplaceGroup(-985154853)
                            val divider = Tok.divider
                            MenuKt.HorizontalDivider_9IZ8Weo(OffsetKt.`padding_qDBjuR0$default`(companion, 60.0f, 0.0f, 0.0f, 0.0f, 14), 0.5f, divider, composer2, 54, 0)
                        } else {
                            composer2.startReplaceGroup(-985056831)
                        }
                        composer2.end(false)
                        val key = waypoint.id
                        // Each callback below follows one pattern: reuse the stored slot value
                        // unless a captured input changed or the slot is empty, then store the new
                        // one. Slots are read in sequence, so these seven remember blocks must
                        // keep their order and count on every iteration.
                        val prompt = composer2.changedInstance(store) or composer2.changedInstance(waypoint)
                        var rememberedValue = composer2.rememberedValue()
                        val empty = `Composer$Companion`.Empty
                        if (prompt || rememberedValue == empty) {
                            rememberedValue = `WaypointDetailKt$WaypointDetail$1$1`(store, waypoint, null, 1)
                            composer2.updateRememberedValue(rememberedValue)
                        }
                        // The effect is keyed by waypoint.id, so it restarts only when the id
                        // changes, not when a new lambda is remembered for the same id.
                        AnchoredGroupPath.LaunchedEffect(composer2, key, rememberedValue as Function2<*, *, *>)
                        val pub2 = composer2.changedInstance(store) or composer2.changedInstance(waypoint)
                        var rememberedValue2 = composer2.rememberedValue()
                        if (pub2 || rememberedValue2 == empty) {
                            rememberedValue2 = `WaypointsListKt$$ExternalSyntheticLambda5`(store, waypoint, 0)
                            composer2.updateRememberedValue(rememberedValue2)
                        }
                        val onSwipe = rememberedValue2 as Function0<*>
                        val viewOnMapLabel = ParagraphKt.stringResource(R.string.action_view_on_map, composer2)
                        val viewOnMap = composer2.changedInstance(settings) or composer2.changedInstance(waypoint)
                        var rememberedValue3 = composer2.rememberedValue()
                        if (viewOnMap || rememberedValue3 == empty) {
                            rememberedValue3 = `MapCardsKt$$ExternalSyntheticLambda12`(settings, waypoint, 2)
                            composer2.updateRememberedValue(rememberedValue3)
                        }
                        // A label and action pair, handed to SwipeRow as its second argument. Its
                        // action is built from settings and waypoint.
                        val pair = Pair(viewOnMapLabel, rememberedValue3 as Function0<*>)
                        val editLabel = ParagraphKt.stringResource(R.string.action_edit, composer2)
                        val viewOnMap2 = composer2.changed(onEdit) or composer2.changedInstance(waypoint)
                        var rememberedValue4 = composer2.rememberedValue()
                        if (viewOnMap2 || rememberedValue4 == empty) {
                            rememberedValue4 = `WaypointsListKt$$ExternalSyntheticLambda7`(onEdit, waypoint, 0)
                            composer2.updateRememberedValue(rememberedValue4)
                        }
                        // The edit entry's action is rebuilt when onEdit or the waypoint changes.
                        // onEdit is compared with changed, while store and settings use
                        // changedInstance.
                        val editItem = MenuItem(editLabel, null, null, false, rememberedValue4 as Function0<*>, 30)
                        val str2 = ParagraphKt.stringResource(R.string.action_view_on_map, composer2)
                        val trackData = composer2.changedInstance(settings) or composer2.changedInstance(waypoint)
                        var rememberedValue5 = composer2.rememberedValue()
                        if (trackData || rememberedValue5 == empty) {
                            rememberedValue5 = `MapCardsKt$$ExternalSyntheticLambda12`(settings, waypoint, 3)
                            composer2.updateRememberedValue(rememberedValue5)
                        }
                        val viewOnMapItem = MenuItem(str2, null, null, false, rememberedValue5 as Function0<*>, 30)
                        val deleteLabel = ParagraphKt.stringResource(R.string.action_delete, composer2)
                        val reorderedWpts = composer2.changedInstance(store) or composer2.changedInstance(waypoint)
                        var rememberedValue6 = composer2.rememberedValue()
                        if (reorderedWpts || rememberedValue6 == empty) {
                            rememberedValue6 = `WaypointsListKt$$ExternalSyntheticLambda5`(store, waypoint, 1)
                            composer2.updateRememberedValue(rememberedValue6)
                        }
                        // Menu order is edit, the second view-on-map entry, then delete. The
                        // delete action is built from store and waypoint.
                        val items = arrayOf(editItem, viewOnMapItem, MenuItem(deleteLabel, null, null, false, rememberedValue6 as Function0<*>, 14))
                        val menuItems = UnsignedKt.listOf(*items)
                        val selectChanged = composer2.changed(onSelect) or composer2.changedInstance(waypoint)
                        var rememberedValue7 = composer2.rememberedValue()
                        if (selectChanged || rememberedValue7 == empty) {
                            rememberedValue7 = `WaypointsListKt$$ExternalSyntheticLambda7`(onSelect, waypoint, 1)
                            composer2.updateRememberedValue(rememberedValue7)
                        }
                        // Each row receives the first callback, the label and action pair, the
                        // three menu items, a select callback that calls onSelect for this
                        // waypoint, and a remembered content lambda built from the waypoint and
                        // the three states.
                        TracksListKt.SwipeRow(onSwipe, pair, menuItems, rememberedValue7 as Function0<*>, null, Utils_jvmKt.rememberComposableLambda(404594400, `RecordPanelKt$$ExternalSyntheticLambda14`(waypoint, state4, state5, state6), composer2), composer2, 196608, 16)
                        composer2.end(false)
                        index = nextIndex
                    }
                    // Closes the loop's replace group, then the column node.
                    composer2.end(false)
                    composer2.end(true)
                } else {
                    composer2.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
