// Left out of the build: bodies of the cards' and the tour's class-merged lambdas that no caller
// in the build uses, moved here from FeatureTourLambda1, FeatureTourLambda10, MapScreenLambda47,
// MapScreenLambda55 and MapCardsKtExternalSyntheticLambda11
// when those classes were mended. They are kept as they were (low-level Compose, compiled names)
// and do not compile as they stand; each block names the class and branch it came from.
package com.braderio.trailog.ui

import android.content.Context
import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.foundation.`IndicationKt$indication$2`
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FillWholeMaxWidth
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape_0680j_4
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.DropdownMenu_IlH_yew
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.ComponentsKt
import com.braderio.trailog.design.ListRow
import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.RowDivider
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineMaps.Region
import com.braderio.trailog.model.Track
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.LibraryComponentsLambda11
import com.braderio.trailog.ui.library.LiveTrackRow
import com.braderio.trailog.util.UnitSystem
import com.itrailog.app.R
import kotlin.UnsignedKt
import kotlinx.coroutines.flow.ReadonlyStateFlow
import okhttp3.Request
import okhttp3.internal.`Util$$ExternalSyntheticLambda0`

// ---- FeatureTourLambda1 (Function3 of scope, composer, changed): the offline region rows (else) ----
/*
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
*/

// ---- FeatureTourLambda10: the dropdown constructor and variants 1, 2 and else (3) ----
/*
  /**
   * Secondary form used by the dropdown variant; it reorders its arguments into first to fourth as
   * variant 2 reads them.
   */
  constructor(
      onDismiss: () -> Unit,
      show: MutableState<Boolean>,
      capturedContent: ComposableLambdaImpl,
      stops: List<*>,
  ) : this(show, capturedContent, stops, onDismiss, 2)

      1 -> {
        val region = first as Region
        val menuState = second as MutableState<*>
        val thirdItemState = third as MutableState<*>
        val fourthItemState = fourth as MutableState<*>
        // Nothing here is read from parameters, so only the force bit and skip permission decide
        // whether to skip.
        if (p2.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
          // Incomplete and complete regions use different group keys, so switching between them
          // replaces the first item instead of reusing its remembered click handler.
          if (!region.complete) {
            p2.startReplaceGroup(1947520039)
            p2.startReplaceGroup(62832214)
            val text = regionIncompleteItemText
            val changedInstance = p2.changedInstance(region)
            var onClick = p2.rememberedValue()
            // The click handler is rebuilt when the region instance changes, so a stale region is
            // never acted on.
            if (changedInstance || onClick === Composer.Empty) {
              onClick = OfflineMapsUiLambda11(region, menuState, 2)
              p2.updateRememberedValue(onClick)
            }
            DropdownMenuItem(text, onClick as () -> Unit, null, null, false, null, null, p2, 6, 508)
            p2.endReplaceGroup()
            p2.endReplaceGroup()
          } else {
            p2.startReplaceGroup(1948029090)
            val text = regionCompleteItemText
            val changedInstance = p2.changedInstance(region)
            var onClick = p2.rememberedValue()
            if (changedInstance || onClick === Composer.Empty) {
              onClick = OfflineMapsUiLambda11(region, menuState, 3)
              p2.updateRememberedValue(onClick)
            }
            DropdownMenuItem(text, onClick as () -> Unit, null, null, false, null, null, p2, 6, 508)
            p2.endReplaceGroup()
          }
          // The third and fourth items are shown for every region, complete or not.
          val thirdText = regionThirdItemText
          val thirdChanged = p2.changedInstance(region)
          var thirdClick = p2.rememberedValue()
          if (thirdChanged || thirdClick === Composer.Empty) {
            thirdClick = OfflineMapsUiLambda10(region, menuState, thirdItemState, 1)
            p2.updateRememberedValue(thirdClick)
          }
          DropdownMenuItem(thirdText, thirdClick as () -> Unit, null, null, false, null, null, p2, 6, 508)
          val fourthText = regionFourthItemText
          val fourthChanged = p2.changedInstance(region)
          var fourthClick = p2.rememberedValue()
          if (fourthChanged || fourthClick === Composer.Empty) {
            fourthClick = OfflineMapsUiLambda10(region, menuState, fourthItemState, 2)
            p2.updateRememberedValue(fourthClick)
          }
          DropdownMenuItem(fourthText, fourthClick as () -> Unit, null, null, false, null, null, p2, 6, 508)
        } else {
          p2.skipToGroupEnd()
        }
      }
      2 -> {
        val onDismiss = fourth as () -> Unit
        val show = first as MutableState<Boolean>
        val capturedContent = second as ComposableLambdaImpl
        val stops = third as List<*>
        if (p2.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
          val background = background_bw27NRU(FillWholeMaxWidth, Tok.surface, RectangleShape)
          // No key is checked, so this handler is created once and kept for the life of the slot.
          var open = p2.rememberedValue()
          if (open === Composer.Empty) {
            open = MapScreenLambda7(show, 24)
            p2.updateRememberedValue(open)
          }
          // Clicking the full-width surface bar runs open with onDismiss, both bound to show.
          val modifier = background.composed(factory = `IndicationKt$indication$2`(1, open as () -> Unit, onDismiss))
          // Box node holding the captured content and the dropdown menu
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compoundKeyHash = p2.compoundKeyHash
          val localMap = p2.currentCompositionLocalMap
          val materialized = p2.materializeModifier(modifier)
          val factory = ComposeUiNode.Constructor
          p2.startReusableNode()
          if (p2.inserting) {
            p2.createNode(factory)
          } else {
            p2.useNode()
          }
          AnchoredGroupPath.set_impl(p2, measurePolicy, ComposeUiNode.SetMeasurePolicy)
          AnchoredGroupPath.set_impl(p2, localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The composite key hash is written only on insert or when it differs from the
          // remembered one, avoiding needless node updates.
          if (p2.inserting || p2.rememberedValue() != compoundKeyHash) {
            `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, p2, compoundKeyHash, setCompositeKeyHash)
          }
          AnchoredGroupPath.set_impl(p2, materialized, ComposeUiNode.SetModifier)
          // Content runs inside the Box node, before the menu, so the menu is anchored to this
          // Box.
          capturedContent.invoke(p2, 0)
          // Reading show.value here recomposes this scope when the menu is opened or closed.
          val expanded = show.value
          var dismiss = p2.rememberedValue()
          if (dismiss === Composer.Empty) {
            dismiss = MapScreenLambda7(show, 25)
            p2.updateRememberedValue(dismiss)
          }
          // Menu items come from stops and get show so they can close the menu; 48 passes the
          // changed mask for the expanded and dismiss arguments.
          DropdownMenu_IlH_yew(expanded, dismiss as () -> Unit, null, 0L, null, null, null, Tok.surfaceRaised, 0f,
              rememberComposableLambda(797910054, LibraryComponentsLambda11(stops, show, 1), p2), p2, 48)
          p2.endNode()
        } else {
          p2.skipToGroupEnd()
        }
      }
      else -> {
        val track = first as Track
        val settings = second as Settings
        val recorderState = third as State<TrackRecorder.State>
        val unitSystemState = fourth as State<UnitSystem>
        if (p2.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
          // A 12 dp corner radius; clip keeps the row's own background inside the rounded shape.
          val shape: RoundedCornerShape = RoundedCornerShape_0680j_4(12f)
          val modifier = Modifier.clip(shape)
          // Box node clipping the live track row
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compoundKeyHash = p2.compoundKeyHash
          val localMap = p2.currentCompositionLocalMap
          val materialized = p2.materializeModifier(modifier)
          val factory = ComposeUiNode.Constructor
          p2.startReusableNode()
          if (p2.inserting) {
            p2.createNode(factory)
          } else {
            p2.useNode()
          }
          AnchoredGroupPath.set_impl(p2, measurePolicy, ComposeUiNode.SetMeasurePolicy)
          AnchoredGroupPath.set_impl(p2, localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (p2.inserting || p2.rememberedValue() != compoundKeyHash) {
            `ObjectListKt$$ExternalSyntheticOutline0`.m(compoundKeyHash, p2, compoundKeyHash, setCompositeKeyHash)
          }
          AnchoredGroupPath.set_impl(p2, materialized, ComposeUiNode.SetModifier)
          // The recorder and unit states are read inside the node so changes recompose the row.
          val recorder = recorderState.value
          val unitSystem = unitSystemState.value
          // The handler depends only on settings, so it is rebuilt only when the settings instance
          // changes.
          val changedInstance = p2.changedInstance(settings)
          var onClick = p2.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = MapScreenLambda12(settings, 6)
            p2.updateRememberedValue(onClick)
          }
          LiveTrackRow(track, recorder, unitSystem, onClick as () -> Unit, p2, 0)
          p2.endNode()
        } else {
          p2.skipToGroupEnd()
        }
      }
    }
*/

// ---- MapScreenLambda47 (Function3 of scope, composer, changed): branches 1 to 6 and else (7) ----
/*
            1 -> {
                val map = captured as SnapshotStateMap<*, *>
                scope as ColumnScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // One ListRow is added per entry of samples, and an empty list renders no
                    // rows. Each entry must hold a String label first and a Color second.
                    for (pair in DeviceReportSheetKt.samples as List<Pair<*, *>>) {
                        val first = pair.first as String
                        val value = (pair.second as Color).value
                        // The row's leading and trailing content share the colour value. The
                        // trailing part also gets the label and the state map.
                        ListsKt.ListRow(
                            null, null, 0,
                            Utils_jvmKt.rememberComposableLambda(-1769034292, DeviceReportSheetLambda6(value), impl),
                            Utils_jvmKt.rememberComposableLambda(1193133803, DeviceReportSheetLambda7(first, value, map), impl),
                            impl, 27648, 7,
                        )
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val settings = captured as Settings
                scope as ColumnScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // collectAsState subscribes this row to the helpImprove flow, so the toggle
                    // recomposes when that value changes. The emitted value must be a Boolean.
                    val state = AnchoredGroupPath.collectAsState((settings.helpImprove as Request.Builder).tags as ReadonlyStateFlow<*>, impl)
                    val label = ParagraphKt.stringResource(R.string.settings_telemetry, impl)
                    val enabled = state.value as Boolean
                    var onToggle = impl.rememberedValue()
                    // The toggle lambda captures nothing from this scope, so it is remembered once
                    // without change keys.
                    if (onToggle === empty) {
                        onToggle = NavPanelLambda8(10)
                        impl.updateRememberedValue(onToggle)
                    }
                    ListsKt.ToggleRow(label, enabled, onToggle as (Any?) -> Unit, impl, 384)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val access = captured as TrackPhotoStore.Access
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val groupKey: Int
                    val labelRes: Int
                    // Each access state has its own group key and label resource, and both are
                    // handed to the label lookup together.
                    when (access) {
                        TrackPhotoStore.Access.ALL -> {
                            groupKey = 1396689189
                            labelRes = R.string.photo_access_all
                        }
                        TrackPhotoStore.Access.PARTIAL -> {
                            groupKey = 1396693321
                            labelRes = R.string.photo_access_partial
                        }
                        TrackPhotoStore.Access.NOT_ASKED -> {
                            groupKey = 1396697643
                            labelRes = R.string.photo_access_not_asked
                        }
                        TrackPhotoStore.Access.DENIED -> {
                            groupKey = 1396701928
                            labelRes = R.string.photo_access_denied
                        }
                        else -> {
                            // No branch matched the access value
                            impl.startReplaceGroup(1396686543)
                            impl.end(false)
                            `Util$$ExternalSyntheticLambda0`.m()
                            return null
                        }
                    }
                    val label = `ObjectListKt$$ExternalSyntheticOutline0`.m(impl, groupKey, labelRes, impl, false)
                    // The label text and the chevron use the same secondary colour.
                    val textSecondary = Tok.textSecondary
                    TextKt.Text__4IGK_g(label, null, textSecondary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false,
                        0, 0, null, impl, 3072, 0, 131058)
                    ListsKt.MSIcon_i2_NWbI("chevron_right", null, 20.0f, false, textSecondary, impl, 390, 10)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val content = captured as ComposableLambdaImpl
                scope as AnimatedVisibilityScopeImpl
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The wrapped content is invoked with changed flags 0.
                    content.invoke(impl, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val language = captured as L10n.Language
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    TextKt.Text__4IGK_g(language.name, null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null,
                        0L, 0, false, 0, 0, null, impl, 3072, 0, 131058)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                captured as OfflineMaps.Region
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    throw NullPointerException()
                }
                impl.skipToGroupEnd()
                return Unit
            }
            else -> {
                // Every classId above 6 lands here. captured must be a Pair whose first element is
                // a String, shown SemiBold in the accent colour.
                val pair = captured as Pair<*, *>
                scope as RowScopeInstance
                val impl = composer as ComposerImpl
                val flags = changed as Int
                if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    TextKt.Text__4IGK_g(pair.first as String, null, Tok.accent, 0L, FontWeight.SemiBold, 0L, null,
                        0L, 0, false, 0, 0, null, impl, 196608, 0, 131034)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
*/

// ---- MapCardsKtExternalSyntheticLambda11: branch 11 ----
/*
            11 -> {
                val context = first as Context
                val state = second as ParcelableSnapshotMutableLongState
                // The callback gets the context and the long state to report back once the ambient
                // cache is cleared.
                OfflineManager.getInstance(context)
                    .clearAmbientCache(`MapSettingsSheetKt$MapSettingsSheet$6$3$6$1$1$1`(context, state))
            }
*/

// ---- MapScreenLambda55 (Function3 of scope, composer, changed): the photo panel ----
/*
        if (impl.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            val state = openPhotoId
            val photoId = state.value as Long?
            val pair = trackPhotos
            if (pair != null && photoId != null) {
                impl.startReplaceGroup(201867981)
                val displayName = UnsignedKt.getDisplayName(pair.first as Track)
                val photos = pair.second as List<*>
                val longValue: Long = photoId
                val densityChanged = impl.changed(density)
                // The checks are joined with a non-short-circuiting or, so every changed() call
                // runs each time. Each call consumes its own slot, and skipping one would shift
                // the others.
                val controllerChanged = densityChanged or impl.changedInstance(controller)
                val heightChanged = controllerChanged or impl.changed(viewportHeight)
                val dockChanged = heightChanged or impl.changed(dockOffset)
                val offsetChanged = dockChanged or impl.changed(panelOffset)
                var onScroll = impl.rememberedValue()
                val empty = Composer.Companion.Empty
                // The scroll callback depends on density, controller, viewportHeight, dockOffset
                // and panelOffset. A change to any one of them rebuilds it.
                if (offsetChanged || onScroll === empty) {
                    val lambda = MapScreenLambda67(state, density, controller, viewportHeight, dockOffset, panelOffset)
                    impl.updateRememberedValue(lambda)
                    onScroll = lambda
                }
                val scrollAction = onScroll as (Any?) -> Unit
                // The open action is keyed on the pair instance and the photo id. Picking another
                // photo rebuilds it even when the pair stays the same.
                val photoChanged = impl.changedInstance(pair) or impl.changed(photoId as Any)
                var onOpen = impl.rememberedValue()
                if (photoChanged || onOpen === empty) {
                    onOpen = MapCardsLambda9(pair, photoId, detailState, 8)
                    impl.updateRememberedValue(onOpen)
                }
                val openAction = onOpen as () -> Unit
                var onClose = impl.rememberedValue()
                // The close action uses only the openPhotoId state, so it is remembered once with
                // no keys.
                if (onClose === empty) {
                    onClose = MapScreenLambda7(state, 1)
                    impl.updateRememberedValue(onClose)
                }
                val closeAction = onClose as () -> Unit
                val settingsChanged = impl.changedInstance(settings)
                // The add action captures settings, store and pair, so a new instance of any of
                // them rebuilds it.
                val storeChanged = settingsChanged or impl.changedInstance(store) or impl.changedInstance(pair)
                var onAdd = impl.rememberedValue()
                if (storeChanged || onAdd === empty) {
                    onAdd = MapScreenLambda39(settings, store, pair, 6)
                    impl.updateRememberedValue(onAdd)
                }
                val addAction = onAdd as (Any?) -> Unit
                PhotoViewsKt.PhotoPanel_TxD2sAc(displayName, photos, longValue, panelOffset, panelInset, scrollAction,
                    openAction, closeAction, null, addAction, impl, 12582912)
                // This closes the replace group opened for the panel branch.
                impl.end(false)
            } else {
                impl.startReplaceGroup(202583926)
                impl.end(false)
            }
        } else {
            impl.skipToGroupEnd()
        }
*/
