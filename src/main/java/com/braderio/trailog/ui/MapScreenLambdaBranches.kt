// Left out of the build: bodies of the map screen's class-merged lambdas that no caller in the
// build uses, moved here from MapScreenLambda39, 42, 46, 20 and MapScreenMapScreenClosure17x1x17x1
// when those classes were mended. They are kept as they were (low-level Compose, compiled
// names) and do not compile as they stand; each block names the class and branch it came from.
package com.braderio.trailog.ui

import android.content.Context
import android.text.format.Formatter
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.MenuKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ScaleFactorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.`ListsKt$$ExternalSyntheticLambda1`
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.navigation.TrackNavigator
import com.braderio.trailog.photos.PhotoImagesKt
import com.braderio.trailog.photos.PhotoViewsKt
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.update.AppUpdater
import com.itrailog.app.R
import kotlin.UnsignedKt
import kotlin.text.MatcherMatchResult
import okhttp3.internal.`Util$$ExternalSyntheticLambda0`

// ---- MapScreenLambda4: branch 19 ----
/*
            19 -> {
                val value = p1 as Double
                // The only branch that reads the state rather than writing it, and the only one
                // that returns a value. The state must hold a UnitSystem, and the result is
                // formatted as "<value> <unit>".
                val measure: Measure = distance(value, state.value as UnitSystem)
                return "${measure.value} ${measure.unit}"
            }
*/

// ---- MapScreenLambda39 (Function1 of captured0..captured2): branches 2, 3, 6 and else (7) ----
/*
            2 -> {
                val itemState: MutableState<Any?> = captured0 as MutableState<Any?>
                val result: MatcherMatchResult = captured1 as MatcherMatchResult
                val expanded: State<Any?> = captured2 as State<Any?>
                val content: LazyListIntervalContent = p1 as LazyListIntervalContent
                // First 30 entries of the primary list
                val list: List<Any?> = (result.matcher as List<Any?>).take(30)
                // Each interval adds a fixed count of items, so the item count matches the size of
                // the list after take(30).
                val intervals = content.intervals
                intervals.addInterval(
                    list.size,
                    LazyListInterval(
                        `AndroidPopup_androidKt$Popup$4$1`(6, SheetWindowLambda0(7), list),
                        PhotoStripItems2(list, 1),
                        composableLambdaInstance(-1091073711, true, NearbyPhotoStripItems3(list, result, itemState, 0)),
                    ),
                )
                val input: List<Any?> = result.input as List<Any?>
                // The second list appears only when it has entries. While collapsed, a single item
                // stands in for it and reads the expanded state.
                if (!input.isEmpty()) {
                    if (expanded.value as Boolean) {
                        // Capped at 30 entries, the same as the first list.
                        val moreList: List<Any?> = input.take(30)
                        intervals.addInterval(
                            moreList.size,
                            LazyListInterval(
                                `AndroidPopup_androidKt$Popup$4$1`(7, SheetWindowLambda0(8), moreList),
                                PhotoStripItems2(moreList, 2),
                                composableLambdaInstance(-1091073711, true, NearbyPhotoStripItems3(moreList, result, itemState, 1)),
                            ),
                        )
                    } else {
                        content.item(
                            content = composableLambdaInstance(1138126100, true, MapScreenLambda46(1, result, expanded)),
                        )
                    }
                }
                return Unit
            }
            3 -> {
                val tripPendingShots: MutableState<Int> = captured0 as MutableState<Int>
                val scope: CoroutineScope = captured1 as CoroutineScope
                val context: Context = captured2 as Context
                val uris: List<Uri> = p1 as List<Uri>
                // At most 3 pending shots in total
                val room: Int = 3 - pendingShots.size
                val accepted: List<Uri> = uris.take(if (room >= 0) room else 0)
                accepted.forEach { uri ->
                    tripPendingShots.value = tripPendingShots.value + 1
                    scope.launch(block = PhotoImagesLoad31(context, uri, tripPendingShots, null))
                }
                return Unit
            }
            6 -> {
                val settings: Settings = captured0 as Settings
                val store: TrackStore = captured1 as TrackStore
                val pair: Pair<*, *> = captured2 as Pair<*, *>
                val photo: TrackPhoto = p1 as TrackPhoto
                // pair.first must be a Track, or the cast throws. Its id links the created
                // waypoint to that track.
                settings.editingNewWaypointId = create(store, photo, (pair.first as Track).id).id
                return Unit
            }
            else -> {
                val mutableState: MutableState<Any?> = captured0 as MutableState<Any?>
                val store: TrackStore = captured1 as TrackStore
                val readState: State<Any?> = captured2 as State<Any?>
                val content: LazyListIntervalContent = p1 as LazyListIntervalContent
                // The nav panel item is added first, so it always sits above the tracks list.
                content.item(
                    content = composableLambdaInstance(-1022073214, true, NavPanelLambda0(mutableState, store, readState, 7)),
                )
                content.item(content = tracksListLambda)
                return Unit
            }
*/

// ---- MapScreenLambda42: the tracks-list constructor and branch 1 ----
/*
    /**
     * Tracks-list lambda: the query goes in slot1 and the callbacks go in slots 5, 6 and 9, which
     * invoke reads back under classId 1.
     */
    constructor(query: String, activeTrackState: MutableState<*>, settings: Settings, trackItemState: MutableState<*>, sharedState: MutableState<*>, list: List<Any?>?, store: TrackStore?, onTrackSelected: Function1<*, *>, onTrackAction: Function1<*, *>, navItemsState: MutableState<*>, onNavClick: Function0<*>) : this(1, settings, query, activeTrackState, trackItemState, sharedState, onTrackSelected, onTrackAction, navItemsState, list, onNavClick, store)

            else -> {
                val query = slot1 as String
                val activeTrackState = slot2 as State<*>
                val onTrackSelected = slot5 as Function1<*, *>
                val onTrackAction = slot6 as Function1<*, *>
                val onNavClick = slot9 as Function0<*>
                val content = p1 as LazyListIntervalContent
                val track = activeTrackState.value as Track?
                if (track != null && query.length == 0) {
                    content.item(content = trackHeaderItem)
                    content.item(content = composableLambdaInstance(1258689653, true, FeatureTourLambda10(track, settings, slot3, slot4, 3)))
                    content.item(content = trackFooterItem)
                }

                content.item(content = composableLambdaInstance(-244716665, true, MapSettingsSheetLambda16(list, store, settings, onTrackSelected, onTrackAction, slot4)))
                // The navigation panel appears only when the list in slot7 has items and the query
                // is empty.
                if (!(slot7.value as List<*>).isEmpty() && query.length == 0) {
                    content.item(content = composableLambdaInstance(-1484396939, true, NavPanelLambda0(list, onNavClick, slot7, 8)))
                }
            }
*/

// ---- MapScreenLambda20: branch 2 ----
/*
            2 -> {
                val scope = owner as CoroutineScope
                val trackState = subject as State<Any?>
                val context = extra as Context
                scope.launch(block = MapScreenMapScreenClosure4x1(state, trackState, context))
            }
*/

// ---- MapScreenLambda46 (Function3 of receiver, composer, changed): branches 1, 2 and 4 to 10 ----
/*
            1 -> {
                val result = first as MatcherMatchResult
                val state = second as MutableState<*>
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The tile count comes from the match result's input, which is cast to a list.
                    // Input of any other type fails this cast.
                    val size = (result.input as List<*>).size
                    val stateChanged = impl.changed(state)
                    var onClick = impl.rememberedValue()
                    if (stateChanged || onClick === empty) {
                        onClick = `MapScreenKt$$ExternalSyntheticLambda2`(state, 8)
                        impl.updateRememberedValue(onClick)
                    }
                    PhotoViewsKt.OthersTile_rAjV9yQ(size, onClick as Function0<Unit>, impl, 48)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val launcher = first as ManagedActivityResultLauncher<*, *>
                val onDismiss = second as Function0<Unit>
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val companion = Modifier.Companion
                    // The sheet has 24 dp padding on each side and 24 dp at the bottom, and sits
                    // above the navigation bar.
                    val modifier = OffsetKt.navigationBarsPadding(
                        OffsetKt.`padding_qDBjuR0$default`(
                            OffsetKt.`padding_VpY3zN4$default`(companion, 24.0f, 0.0f, 2),
                            0.0f, 0.0f, 0.0f, 24.0f, 7
                        )
                    )
                    val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
                    // Gaps between sheet sections are 24 dp. The header uses 12 dp and the button
                    // column uses 4 dp.
                    val outerArrangement = Arrangement.SpacedAligned(24.0f, true, spacedBy)
                    val start = Alignment.Companion.Start
                    val outerPolicy = ColumnKt.columnMeasurePolicy(outerArrangement, start, impl, 0)
                    val outerHash = impl.compoundKeyHash
                    val outerLocals = impl.currentCompositionLocalScope()
                    val outerModifier = Modifier_jvmKt.materializeModifier(impl, modifier)
                    val nodeFactory = ComposeUiNode.Companion.Constructor
                    // Each layout node follows the same order: start a reusable node, then create
                    // it or reuse it, then set the measure policy, locals, key hash and modifier.
                    // Each node is closed by a matching end(true) below.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(impl, outerPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(impl, outerLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // Store and apply the composite key hash only when it changed
                    if (impl.inserting || impl.rememberedValue() != outerHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(outerHash, impl, outerHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    AnchoredGroupPath.set_impl(impl, outerModifier, setModifier)

                    val fillWidth = SizeKt.FillWholeMaxWidth
                    val centerHorizontally = Alignment.Companion.CenterHorizontally
                    val headerPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(12.0f, true, spacedBy), centerHorizontally, impl, 48
                    )
                    val headerHash = impl.compoundKeyHash
                    val headerLocals = impl.currentCompositionLocalScope()
                    val headerModifier = Modifier_jvmKt.materializeModifier(impl, fillWidth)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, headerPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, headerLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != headerHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(headerHash, impl, headerHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, headerModifier, setModifier)

                    val iconClip = ClipKt.clip(
                        SizeKt.size_3ABfNKs(companion, 64.0f),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(18.0f)
                    )
                    val surfaceRaised = Tok.surfaceRaised
                    val rectangleShape = Brush.RectangleShape
                    val iconBackground = ImageKt.background_bw27NRU(iconClip, surfaceRaised, rectangleShape)
                    val center = Alignment.Companion.Center
                    val iconPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                    val iconHash = impl.compoundKeyHash
                    val iconLocals = impl.currentCompositionLocalScope()
                    val iconModifier = Modifier_jvmKt.materializeModifier(impl, iconBackground)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, iconPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, iconLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != iconHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(iconHash, impl, iconHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, iconModifier, setModifier)
                    val accent = Tok.accent
                    ListsKt.MSIcon_i2_NWbI("photo_library", null, 34.0f, true, accent, impl, 3462, 2)
                    // Closes the icon box, which is nested inside the header column.
                    impl.end(true)

                    val title = ParagraphKt.stringResource(R.string.photo_sheet_title, impl)
                    val titleSize = UnsignedKt.getSp(22)
                    val bold = FontWeight.Bold
                    TextKt.Text__4IGK_g(title, null, Tok.textPrimary, titleSize, bold, 0L, null, 0L, 0, false, 0, 0,
                        null, impl, 199680, 0, 131026)
                    val message = ParagraphKt.stringResource(R.string.photo_sheet_message, impl)
                    val messageSize = UnsignedKt.getSp(15)
                    TextKt.Text__4IGK_g(message, null, Tok.textSecondary, messageSize, null, 0L, TextAlign(3), 0L, 0,
                        false, 0, 0, null, impl, 3072, 0, 130546)
                    // Closes the header column, so the points that follow are laid out directly in
                    // the outer column.
                    impl.end(true)

                    PhotoViewsKt.Point(
                        "schedule",
                        ParagraphKt.stringResource(R.string.photo_sheet_point_time_title, impl),
                        ParagraphKt.stringResource(R.string.photo_sheet_point_time_body, impl),
                        impl,
                        6
                    )
                    PhotoViewsKt.Point(
                        "lock",
                        ParagraphKt.stringResource(R.string.photo_sheet_point_local_title, impl),
                        ParagraphKt.stringResource(R.string.photo_sheet_point_local_body, impl),
                        impl,
                        6
                    )
                    PhotoViewsKt.Point(
                        "location_on",
                        ParagraphKt.stringResource(R.string.photo_sheet_point_perm_title, impl),
                        ParagraphKt.stringResource(R.string.photo_sheet_point_perm_body, impl),
                        impl,
                        6
                    )

                    val buttonsPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(4.0f, true, spacedBy), start, impl, 0
                    )
                    val buttonsHash = impl.compoundKeyHash
                    val buttonsLocals = impl.currentCompositionLocalScope()
                    val buttonsModifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, buttonsPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, buttonsLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != buttonsHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(buttonsHash, impl, buttonsHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, buttonsModifier, setModifier)

                    val allowBackground = ImageKt.background_bw27NRU(
                        ClipKt.clip(
                            SizeKt.height_3ABfNKs(fillWidth, 50.0f),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                        ),
                        accent,
                        rectangleShape
                    )
                    val launcherChanged = impl.changedInstance(launcher)
                    var onAllow = impl.rememberedValue()
                    // The allow action is rebuilt whenever the launcher instance changes, so a
                    // click always goes to the current launcher.
                    if (launcherChanged || onAllow === empty) {
                        onAllow = `LibrarySheetKt$$ExternalSyntheticLambda45`(launcher, 1)
                        impl.updateRememberedValue(onAllow)
                    }
                    val allowClickable = ImageKt.`clickable_XHw0xAI$default`(allowBackground, false, null, null,
                        onAllow as Function0<Unit>, 7)
                    val allowPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                    val allowHash = impl.compoundKeyHash
                    val allowLocals = impl.currentCompositionLocalScope()
                    val allowModifier = Modifier_jvmKt.materializeModifier(impl, allowClickable)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, allowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, allowLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != allowHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(allowHash, impl, allowHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, allowModifier, setModifier)
                    val allowLabel = ParagraphKt.stringResource(R.string.photo_allow_access, impl)
                    val allowSize = UnsignedKt.getSp(16)
                    val semiBold = FontWeight.SemiBold
                    TextKt.Text__4IGK_g(allowLabel, null, Tok.onAccent, allowSize, semiBold, 0L, null, 0L, 0, false, 0,
                        0, null, impl, 199680, 0, 131026)
                    impl.end(true)
                    MenuKt.TextButton(onDismiss, fillWidth, false, null, null, null,
                        PhotoImagesKt.`_lambda$_1559387577`, impl, 805306416, 508)
                    // The first end closes the button column and the second closes the outer
                    // column. Together they balance the two nodes that are still open.
                    impl.end(true)
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val showPhotos = first as Boolean
                val onToggle = second as Function0<Unit>
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val groupKey: Int
                    val labelRes: Int
                    if (showPhotos) {
                        // Each label uses its own group key, so the hide and show labels occupy
                        // separate slots in the composition.
                        groupKey = 1741410479
                        labelRes = R.string.map_hide_photos
                    } else {
                        groupKey = 1741411951
                        labelRes = R.string.map_show_photos
                    }
                    val label = `ObjectListKt$$ExternalSyntheticOutline0`.m(impl, groupKey, labelRes, impl, false)
                    // The control is tinted with the accent only while photos are shown. Otherwise
                    // no tint is passed and the default is used.
                    val tint = if (showPhotos) Color(Tok.accent) else null
                    ComponentsKt.MapControl_flo8M7A("photo_library", label, true, tint, 0.0f, false, onToggle,
                        impl, 390, 48)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val onUpdateClick = first as Function0<Unit>
                val context = second as Context
                val scope = receiver as ColumnScopeInstance
                val impl = composer as ComposerImpl
                var flags = changed as Int
                // When the caller left the scope bits unset, they are filled in here from the
                // composer: 4 when the scope changed, 2 when it did not. The skip test below then
                // accounts for the scope as well.
                if ((flags and 6) == 0) {
                    flags = flags or if (impl.changed(scope)) 4 else 2
                }
                // With a receiver in play, the mask 0x13 and the value 18 also cover the scope
                // bits. Compare this with 0x11 and 16 in the bodies that have no receiver.
                if (impl.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    var version = impl.rememberedValue()
                    if (version === empty) {
                        // The version name is read once and kept for the life of this composition.
                        // A missing versionName shows as "-".
                        version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-"
                        impl.updateRememberedValue(version)
                    }
                    val versionName = version as String
                    ListsKt.ValueRow_FNF3uiM(ParagraphKt.stringResource(R.string.settings_version, impl), versionName,
                        0L, impl, 48, 4)
                    ListsKt.RowDivider(false, impl, 0)
                    val updateState = AnchoredGroupPath.collectAsState(AppUpdater.state, impl)
                    // The update is only "busy" while recording or navigating. Both the recorder
                    // and the navigator must be IDLE for an available or ready update to show its
                    // own status instead of the pending note.
                    val busy = !(AnchoredGroupPath.collectAsState(AppServices.recorder.state, impl).value as TrackRecorder.State ==
                        TrackRecorder.State.IDLE && AppServices.navigator.state == TrackNavigator.State.IDLE)
                    val value = updateState.value as AppUpdater.State
                    var status: Pair<String?, Color>? =
                        if (value is AppUpdater.State.Available || value is AppUpdater.State.Ready) {
                            if (busy) {
                                impl.startReplaceGroup(1536719529)
                                val pending = Pair(
                                    ParagraphKt.stringResource(R.string.update_after_recording, impl),
                                    Color(Tok.textSecondary)
                                )
                                impl.end(false)
                                pending
                            } else {
                                impl.startReplaceGroup(393736568)
                                impl.end(false)
                                null
                            }
                        } else {
                            null
                        }
                    if (status == null) {
                        impl.startReplaceGroup(393823400)
                        val current = updateState.value as AppUpdater.State
                        if (current == AppUpdater.State.Checking) {
                            impl.startReplaceGroup(1536726114)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_checking, impl),
                                Color(Tok.textSecondary)
                            )
                            impl.end(false)
                        } else if (current == AppUpdater.State.UpToDate) {
                            impl.startReplaceGroup(1536729668)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_up_to_date, impl),
                                Color(Tok.textSecondary)
                            )
                            impl.end(false)
                        } else if (current is AppUpdater.State.Available) {
                            impl.startReplaceGroup(1536733420)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_found,
                                    arrayOf<Any?>(current.info.versionName), impl),
                                Color(Tok.accent)
                            )
                            impl.end(false)
                        } else if (current is AppUpdater.State.Downloading) {
                            impl.startReplaceGroup(1536737505)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_downloading,
                                    arrayOf<Any?>((current.progress * 100.0f).toInt()), impl),
                                Color(Tok.textSecondary)
                            )
                            impl.end(false)
                        } else if (current is AppUpdater.State.Ready) {
                            impl.startReplaceGroup(1536742028)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_ready,
                                    arrayOf<Any?>(current.info.versionName), impl),
                                Color(Tok.accent)
                            )
                            impl.end(false)
                        } else if (current == AppUpdater.State.Installing) {
                            impl.startReplaceGroup(1536745956)
                            status = Pair(
                                ParagraphKt.stringResource(R.string.update_installing, impl),
                                Color(Tok.textSecondary)
                            )
                            impl.end(false)
                        } else if (current is AppUpdater.State.Failed) {
                            impl.startReplaceGroup(1536749564)
                            impl.end(false)
                            status = Pair(current.message, Color(Tok.danger))
                        } else {
                            if (current != AppUpdater.State.Idle) {
                                // No other update state is expected here
                                impl.startReplaceGroup(1536724634)
                                impl.end(false)
                                // Any update state other than the ones handled above ends the body
                                // through this call and returns null, so every new
                                // AppUpdater.State subtype needs its own branch here.
                                `Util$$ExternalSyntheticLambda0`.m()
                                return null
                            }
                            impl.startReplaceGroup(1536751772)
                            impl.end(false)
                            // Idle still yields a non-null pair with an empty label, which keeps
                            // the status!! below from failing.
                            status = Pair("", Color(Tok.textSecondary))
                        }
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(1536716977)
                        impl.end(false)
                    }
                    // Every path that reaches this line has assigned status: the busy pending
                    // pair, one of the state branches, or the Idle pair.
                    val resolved = status!!
                    val statusLabel = resolved.first
                    val statusColor = resolved.second.value
                    val clickChanged = impl.changed(updateState) or impl.changed(onUpdateClick)
                    var onStatusClick = impl.rememberedValue()
                    if (clickChanged || onStatusClick === empty) {
                        onStatusClick = `RecordPanelKt$$ExternalSyntheticLambda15`(onUpdateClick, updateState, 2)
                        impl.updateRememberedValue(onStatusClick)
                    }
                    ListsKt.ListRow(
                        null,
                        onStatusClick as Function0<Unit>,
                        0,
                        Utils_jvmKt.rememberComposableLambda(
                            -1118624097,
                            `ListsKt$$ExternalSyntheticLambda1`(1, statusColor, statusLabel),
                            impl
                        ),
                        ChartsKt.`_lambda$_1272397152`,
                        impl,
                        27648,
                        5
                    )
                    ListsKt.RowDivider(false, impl, 0)
                    var autoDownloadHolder = impl.rememberedValue()
                    if (autoDownloadHolder === empty) {
                        // The auto-download flag is read from prefs once and defaults to true.
                        // Later toggles change the remembered state, not this initial read.
                        autoDownloadHolder = AnchoredGroupPath.`mutableStateOf$default`(
                            AppUpdater.prefs.getBoolean("autoDownload", true)
                        )
                        impl.updateRememberedValue(autoDownloadHolder)
                    }
                    val autoDownload = autoDownloadHolder as MutableState<Boolean>
                    val autoDownloadLabel = ParagraphKt.stringResource(R.string.settings_auto_download, impl)
                    val autoDownloadChecked = autoDownload.value as Boolean
                    var onAutoDownloadToggle = impl.rememberedValue()
                    // This toggle callback is remembered with no keys, so it is built once and
                    // always targets the same remembered state holder.
                    if (onAutoDownloadToggle === empty) {
                        onAutoDownloadToggle = `MapScreenKt$$ExternalSyntheticLambda4`(autoDownload, 15)
                        impl.updateRememberedValue(onAutoDownloadToggle)
                    }
                    ListsKt.ToggleRow(autoDownloadLabel, autoDownloadChecked,
                        onAutoDownloadToggle as Function1<Boolean, Unit>, impl, 384)
                    val legalLang = ParagraphKt.stringResource(R.string.legal_page_lang, impl)
                    val links = arrayOf(
                        Pair(R.string.settings_privacy_policy, "privacy"),
                        Pair(R.string.settings_terms, "terms")
                    )
                    for (link in UnsignedKt.listOf(links) as List<Pair<*, *>>) {
                        val titleRes = (link.first as Number).toInt()
                        val page = link.second as String
                        ListsKt.RowDivider(false, impl, 0)
                        // Bits 0xe equal to 4 mean the caller reported the scope as changed. The
                        // link callback is then rebuilt, as it is when the context, page or page
                        // language change.
                        val linkChanged = ((flags and 0xe) == 4) or impl.changedInstance(context) or
                            impl.changed(page) or impl.changed(legalLang)
                        var onLinkClick = impl.rememberedValue()
                        if (linkChanged || onLinkClick === empty) {
                            onLinkClick = `MapCardsKt$$ExternalSyntheticLambda9`(scope, context, page, legalLang)
                            impl.updateRememberedValue(onLinkClick)
                        }
                        ListsKt.ListRow(
                            null,
                            onLinkClick as Function0<Unit>,
                            0,
                            ChartsKt.`_lambda$_27702568`,
                            Utils_jvmKt.rememberComposableLambda(
                                -27702568,
                                `MapSettingsSheetKt$$ExternalSyntheticLambda29`(titleRes),
                                impl
                            ),
                            impl,
                            27648,
                            5
                        )
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val context = first as Context
                val cacheSize = second as ParcelableSnapshotMutableLongState
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val label = ParagraphKt.stringResource(R.string.settings_map_cache, impl)
                    // The cache size is shown in human-readable units using Android's Formatter,
                    // based on the current long state value.
                    val size = Formatter.formatFileSize(context, cacheSize.longValue)
                    ListsKt.ValueRow_FNF3uiM(label, size, 0L, impl, 0, 4)
                    ListsKt.RowDivider(false, impl, 0)
                    val contextChanged = impl.changedInstance(context)
                    var onClear = impl.rememberedValue()
                    // The clear callback is keyed only on the context. The cache-size state object
                    // is captured once when the callback is built.
                    if (contextChanged || onClear === empty) {
                        onClear = `MapCardsKt$$ExternalSyntheticLambda11`(11, context, cacheSize)
                        impl.updateRememberedValue(onClear)
                    }
                    ListsKt.ListRow(null, onClear as Function0<Unit>, 0, null, ChartsKt.`_lambda$_883335430`, impl,
                        24576, 13)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val language = first as L10n.Language
                val current = second as String
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // A check mark is drawn only beside the language whose tag equals the current
                    // one. Both branches open a group so that the group structure stays balanced.
                    if (language.tag == current) {
                        impl.startReplaceGroup(-1047873217)
                        ListsKt.MSIcon_i2_NWbI("check", null, 22.0f, false, Tok.accent, impl, 390, 10)
                    } else {
                        impl.startReplaceGroup(1875715732)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val onLanguages = first as Function0<Unit>?
                val sheetState = second as MutableState<*>
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    var onRowClick = impl.rememberedValue()
                    // This callback is remembered with no keys and built once, capturing the first
                    // sheetState it was given.
                    if (onRowClick === empty) {
                        onRowClick = `MapScreenKt$$ExternalSyntheticLambda7`(sheetState, 6)
                        impl.updateRememberedValue(onRowClick)
                    }
                    ListsKt.ListRow(null, onRowClick as Function0<Unit>, 0, ChartsKt.`_lambda$_1187518379`,
                        ChartsKt.`_lambda$_1053931468`, impl, 27696, 5)
                    // The languages row and its divider appear only when a callback was supplied.
                    // The empty group in the else branch keeps slot positions consistent.
                    if (onLanguages != null) {
                        impl.startReplaceGroup(-1216313296)
                        ListsKt.RowDivider(false, impl, 0)
                        ListsKt.ListRow(null, onLanguages, 0, ChartsKt.`lambda$369650352`,
                            ChartsKt.`_lambda$_1274298417`, impl, 27648, 5)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1215879885)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val sheetState = first as MutableState<*>
                val wifiOnly = second as State<*>
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    var onRowClick = impl.rememberedValue()
                    if (onRowClick === empty) {
                        onRowClick = `MapScreenKt$$ExternalSyntheticLambda7`(sheetState, 12)
                        impl.updateRememberedValue(onRowClick)
                    }
                    ListsKt.ListRow(null, onRowClick as Function0<Unit>, 0, null, ChartsKt.`_lambda$_1228263834`, impl,
                        24624, 13)
                    ListsKt.RowDivider(false, impl, 0)
                    val label = ParagraphKt.stringResource(R.string.offline_wifi_only, impl)
                    val checked = wifiOnly.value as Boolean
                    var onToggle = impl.rememberedValue()
                    if (onToggle === empty) {
                        // This toggle captures no state and is built once. The checked value shown
                        // comes from the wifiOnly state.
                        onToggle = `NavPanelKt$$ExternalSyntheticLambda8`(14)
                        impl.updateRememberedValue(onToggle)
                    }
                    ListsKt.ToggleRow(label, checked, onToggle as Function1<Boolean, Unit>, impl, 384)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val region = first as OfflineMaps.Region
                val context = second as Context
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The region size is shown in the short file-size format, using the given
                    // context.
                    val size = Formatter.formatShortFileSize(context, region.bytes)
                    TextKt.Text__4IGK_g(size, null, Tok.textSecondary, UnsignedKt.getSp(13), null, 0L, null, 0L, 0,
                        false, 0, 0, null, impl, 3072, 0, 131058)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
*/

// ---- MapScreenMapScreenClosure17x1x17x1: the time-label kind (constructor with a zone), which no caller uses ----
class MapScreenMapScreenClosure17x1x17x1Label : (Any) -> Any {
    /**
     * Only ever 3, set by the constructor below. The when in invoke has just an else branch, so
     * every call takes the label path whatever the value.
     */
    private val kind: Int
    /**
     * In this form it holds the ZoneId, and invoke casts it back. Any other value stored here
     * would fail that cast.
     */
    private val nav: Any
    /**
     * Read on every call, so labels follow the latest list and not the one present at
     * construction. Its elements must be GeoPoint or null.
     */
    private val tracks: MutableState<*>

    /**
     * This form always takes the label branch, and the zone is kept in the same field as the
     * settings.
     */
    constructor(tracks: MutableState<*>, zone: ZoneId) {
        kind = 3
        this.tracks = tracks
        // This constructor is the only writer, so the zone is what invoke finds here.
        nav = zone
    }

    /**
     * p1 must be an Int index. Any other type throws ClassCastException before the list is read.
     */
    override fun invoke(p1: Any): Any {
        return when (kind) {
            else -> {
                // A negative index also gives the placeholder, since getOrNull returns null for
                // any index outside 0 until size.
                val index = p1 as Int
                // This cast never fails for objects made by this constructor, which puts a ZoneId
                // here.
                val zoneForStats = nav as ZoneId
                // No list yet gives the placeholder, and so does an index past its end.
                when (val list = tracks.value as List<*>?) {
                    null -> "--"
                    else -> {
                        // A null entry gives "--". A non-null entry of another type throws
                        // ClassCastException.
                        val pt = list.getOrNull(index) as GeoPoint?
                        pt?.let {
                            // The zone from construction is passed on every call. Example: with a
                            // list of 3 points, index 2 gives the third point's time and index 3
                            // gives "--".
                            DateFmt.format("MMMdjms", it.time, zoneForStats) } ?: "--"
                    }
                }
            }
        }
    }
}
