/*
 * Draws one of two Compose bodies, picked by classId: the photos-on-map settings section, or a
 * rounded column of saved tracks shown as swipeable rows. Each constructor fills the same six
 * fields with different meanings, and invoke casts them back by classId, so a constructor and its
 * branch must agree on types. Both bodies check the changed flags first and then build click
 * handlers with rememberedValue/updateRememberedValue, so a handler is only rebuilt when its keyed
 * inputs change. Every group or node that is opened is closed by a matching end call, in reverse
 * order.
 */
package com.braderio.trailog.ui

import android.content.Context
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.MenuKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.geo.TrackEnrichTask
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.PhotoMatch
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.ui.library.MenuItem
import com.braderio.trailog.ui.library.TracksListKt
import com.braderio.trailog.ui.library.TracksListLambda7
import com.itrailog.app.R
import kotlin.UnsignedKt

class MapSettingsLambda16 : Function3<Any?, Any?, Any?, Any?> {
    // 0: photo settings section, otherwise: rounded list of track rows
    val classId: Int
    /**
     * Holds the Settings in the settings section and the List of Track items in the track list;
     * contextOrStore likewise holds a Context or a TrackStore.
     */
    val settingsOrTracks: Any?
    val contextOrStore: Any?
    val state: State<*>
    /**
     * In the settings section these three are the selected-match state, the unit-system state and
     * a mutable state handed to the access row's click handler. In the track list they are the
     * Settings, the rename callback and the select callback.
     */
    val matchStateOrSettings: Any?
    val unitsStateOrOnRename: Any?
    val accessStateOrOnSelect: Any?

    constructor(settings: Settings, context: Context, mutableState: MutableState<*>, mutableState2: MutableState<*>, state: State<*>, mutableState3: MutableState<*>) {
        // Settings-section form: the first mutable state becomes `state` and is read as the
        // Boolean for the photos-on-map toggle.
        this.classId = 0
        this.settingsOrTracks = settings
        this.contextOrStore = context
        this.state = mutableState
        this.matchStateOrSettings = mutableState2
        this.unitsStateOrOnRename = state
        this.accessStateOrOnSelect = mutableState3
    }

    /**
     * Track-list form: here `state` is only passed on to each row's content lambda.
     */
    constructor(list: List<*>, store: TrackStore, settings: Settings, function: Function1<*, *>, function1: Function1<*, *>, state: State<*>) {
        this.classId = 1
        this.settingsOrTracks = list
        this.contextOrStore = store
        this.matchStateOrSettings = settings
        this.unitsStateOrOnRename = function
        this.accessStateOrOnSelect = function1
        this.state = state
    }

    /**
     * obj is not read, obj2 is the active composer and obj3 carries the changed flags.
     */
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        val unit = Unit
        val companion = Composer.Companion.Empty
        when (this.classId) {
            0 -> {
                val settings = this.settingsOrTracks as Settings
                val context = this.contextOrStore as Context
                val selectedMatch = this.matchStateOrSettings as State<*>
                val unitSystem = this.unitsStateOrOnRename as State<*>
                val mutableState = this.accessStateOrOnSelect as MutableState<*>
                val composer = obj2 as ComposerImpl
                val flags = obj3 as Int
                // The body is skipped only when the flags report no change and the composer allows
                // skipping. For example, flags 16 gives 16 and 0x11 = 16, so it may skip, while 17
                // gives 17, which forces execution. skipToGroupEnd keeps the slot table aligned
                // when the body is skipped.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val stringResource = ParagraphKt.stringResource(R.string.settings_photos_on_map, composer)
                    val booleanValue = this.state.value as Boolean
                    val changedInstance = composer.changedInstance(settings)
                    var nextSlot = composer.rememberedValue()
                    // The setter is rebuilt only when the Settings instance changes or the slot is
                    // still empty. MapSettingsLambda24 with id 1 writes the toggled Boolean into
                    // settings.photosOnMap.
                    if (changedInstance || nextSlot === companion) {
                        nextSlot = MapSettingsLambda24(settings, 1)
                        composer.updateRememberedValue(nextSlot)
                    }
                    ListsKt.ToggleRow(stringResource, booleanValue, nextSlot as Function1<*, *>, composer, 0)
                    ListsKt.RowDivider(false, composer, 0)
                    // This replace group wraps the variable-length loop so the slots that follow
                    // it keep stable positions.
                    composer.startReplaceGroup(-1145620322)
                    // Draws one row per PhotoMatch entry, each followed by a divider, in entry
                    // order.
                    for (photoMatch in PhotoMatch.getEntries()) {
                        // The click handler is keyed on the match's ordinal as well as the
                        // Settings, so each entry keeps its own remembered handler.
                        val matchChanged = composer.changedInstance(settings) or composer.changed(photoMatch.ordinal)
                        var matchClick = composer.rememberedValue()
                        if (matchChanged || matchClick === companion) {
                            matchClick = MapCardsLambda11(9, settings, photoMatch)
                            composer.updateRememberedValue(matchClick)
                        }
                        // The two composable slots come from MapSettingsLambda34: kind 0 draws a
                        // check mark only when this entry is the selected match, and kind 1 draws
                        // the entry's label in the current unit system.
                        ListsKt.ListRow(null, matchClick as Function0<*>, 0, Utils_jvmKt.rememberComposableLambda(-271578718, MapSettingsLambda34(photoMatch, selectedMatch, 0), composer), Utils_jvmKt.rememberComposableLambda(823247715, MapSettingsLambda34(photoMatch, unitSystem, 1), composer), composer, 27648, 5)
                        ListsKt.RowDivider(false, composer, 0)
                    }
                    // Closes the replace group opened before the loop.
                    composer.end(false)
                    // The access value is read fresh on every execution, and its ordinal is one of
                    // the remember keys below.
                    val trackPhotoStoreAccess = TrackPhotoStore.getAccess()
                    val changed = composer.changed(trackPhotoStoreAccess.ordinal) or composer.changedInstance(context)
                    var accessClick = composer.rememberedValue()
                    if (changed || accessClick === companion) {
                        accessClick = MapCardsLambda9(trackPhotoStoreAccess, context, mutableState, 10)
                        composer.updateRememberedValue(accessClick)
                    }
                    ListsKt.ListRow(null, accessClick as Function0<*>, 0, Utils_jvmKt.rememberComposableLambda(1158993980, MapScreenLambda47(3, trackPhotoStoreAccess), composer), ChartsKt.photoAccessRowContent, composer, 27648, 5)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val list = this.settingsOrTracks as List<*>
                val trackStore = this.contextOrStore as TrackStore
                val settings = this.matchStateOrSettings as Settings
                val onRename = this.unitsStateOrOnRename as Function1<*, *>
                val onSelect = this.accessStateOrOnSelect as Function1<*, *>
                val composer = obj2 as ComposerImpl
                val flags = obj3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // Clips the column to 12-unit rounded corners so the rows share one rounded
                    // card.
                    val modifier = ClipKt.clip(Modifier.Companion, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    // Children stack from the top and align to the start edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emits the column layout node inline
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on recomposition the
                    // existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, composition locals, key hash and modifier are written
                    // onto the node before any child is emitted.
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is rewritten only when inserting or when the remembered hash
                    // differs from the current one.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializeModifier, ComposeUiNode.Companion.SetModifier)
                    // Replace group around the row loop. It is closed by the end(false) after the
                    // loop, before end(true) closes the node.
                    composer.startReplaceGroup(-2059952210)
                    var index = 0
                    for (item in list) {
                        val nextIndex = index + 1
                        // A negative index can only come from the counter overflowing, and that
                        // case is reported as an index overflow.
                        if (index < 0) {
                            UnsignedKt.throwIndexOverflow()
                        }
                        val track = item as Track
                        // A movable group keyed by track.id lets each row's remembered handlers
                        // and effect follow its track when the list is reordered.
                        composer.startMovableGroup(391668926, track.id)
                        // A divider is drawn between rows but not above the first. It is inset 112
                        // units from the start and is 0.5 units thick.
                        if (index > 0) {
                            composer.startReplaceGroup(-743148378)
                            MenuKt.HorizontalDivider_9IZ8Weo(OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 112.0f, 0.0f, 0.0f, 0.0f, 14), 0.5f, Tok.divider, composer, 54, 0)
                        } else {
                            // This empty group keeps the group structure the same shape when no
                            // divider is drawn.
                            composer.startReplaceGroup(-743049395)
                        }
                        composer.end(false)
                        val trackId = track.id
                        val enrichChanged = composer.changedInstance(trackStore) or composer.changedInstance(track)
                        var enrichEffect = composer.rememberedValue()
                        if (enrichChanged || enrichEffect === companion) {
                            // The effect block is rebuilt when the store or the track instance
                            // changes.
                            enrichEffect = TrackEnrichTask(trackStore, track, null, 8)
                            composer.updateRememberedValue(enrichEffect)
                        }
                        // Keyed on trackId only, so the effect is launched again only when the id
                        // changes, not when the block is replaced for the same id.
                        AnchoredGroupPath.LaunchedEffect(composer, trackId, enrichEffect as Function2<*, *, *>)
                        val primaryChanged = composer.changedInstance(trackStore) or composer.changedInstance(track)
                        var primarySlot = composer.rememberedValue()
                        if (primaryChanged || primarySlot === companion) {
                            primarySlot = TracksListLambda7(trackStore, track, 0)
                            composer.updateRememberedValue(primarySlot)
                        }
                        val primaryAction = primarySlot as Function0<*>
                        val showOnMapLabel = ParagraphKt.stringResource(R.string.action_show_on_map, composer)
                        val showChanged = composer.changedInstance(settings) or composer.changedInstance(track)
                        var showSlot = composer.rememberedValue()
                        if (showChanged || showSlot === companion) {
                            showSlot = MapCardsLambda0(settings, track, 5)
                            composer.updateRememberedValue(showSlot)
                        }
                        val showOnMap = showSlot as Function0<*>
                        // The label paired with its action is passed to SwipeRow separately from
                        // the menu entries.
                        val pair = Pair(showOnMapLabel, showOnMap)
                        val menuShowOnMapLabel = ParagraphKt.stringResource(R.string.action_show_on_map, composer)
                        val menuShowChanged = composer.changedInstance(settings) or composer.changedInstance(track)
                        var menuShowSlot = composer.rememberedValue()
                        if (menuShowChanged || menuShowSlot === companion) {
                            menuShowSlot = MapCardsLambda0(settings, track, 6)
                            composer.updateRememberedValue(menuShowSlot)
                        }
                        val menuShowOnMap = menuShowSlot as Function0<*>
                        // The menu entry gets its own remembered handler (MapCardsLambda0 with 6),
                        // separate from the one in the pair (5).
                        val showOnMapItem = MenuItem(menuShowOnMapLabel, null, null, false, menuShowOnMap, 30)
                        val renameLabel = ParagraphKt.stringResource(R.string.action_rename, composer)
                        // The rename handler is keyed on the callback itself, so a new callback
                        // from the caller replaces it.
                        val renameChanged = composer.changed(onRename) or composer.changedInstance(track)
                        var renameSlot = composer.rememberedValue()
                        if (renameChanged || renameSlot === companion) {
                            renameSlot = MapScreenLambda92(onRename, track, 2)
                            composer.updateRememberedValue(renameSlot)
                        }
                        val rename = renameSlot as Function0<*>
                        val renameItem = MenuItem(renameLabel, null, null, false, rename, 30)
                        val deleteLabel = ParagraphKt.stringResource(R.string.action_delete, composer)
                        val deleteChanged = composer.changedInstance(trackStore) or composer.changedInstance(track)
                        var deleteSlot = composer.rememberedValue()
                        if (deleteChanged || deleteSlot === companion) {
                            deleteSlot = TracksListLambda7(trackStore, track, 5)
                            composer.updateRememberedValue(deleteSlot)
                        }
                        // The overflow menu has three entries in a fixed order: show on map,
                        // rename, delete.
                        val menuItems = UnsignedKt.listOf(showOnMapItem, renameItem, MenuItem(deleteLabel, null, null, false, deleteSlot as Function0<*>, 14))
                        val selectChanged = composer.changed(onSelect) or composer.changedInstance(track)
                        var selectSlot = composer.rememberedValue()
                        if (selectChanged || selectSlot === companion) {
                            selectSlot = MapScreenLambda92(onSelect, track, 3)
                            composer.updateRememberedValue(selectSlot)
                        }
                        // Tapping the row runs the select handler. The row content comes from
                        // FinishCardLambda3 with the track and this.state.
                        TracksListKt.SwipeRow(primaryAction, pair, menuItems, selectSlot as Function0<*>, null, Utils_jvmKt.rememberComposableLambda(1044430614, FinishCardLambda3(track, this.state, 2), composer), composer, 196608, 16)
                        // Closes this track's movable group.
                        composer.end(false)
                        index = nextIndex
                    }
                    composer.end(false)
                    // end(true) closes the reusable column node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
