package com.braderio.trailog.ui

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.`IndicationKt$indication$2`
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.FillWholeMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape_0680j_4
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.DropdownMenu_IlH_yew
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import com.braderio.trailog.app.Settings
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.OfflineMaps.Region
import com.braderio.trailog.model.Track
import com.braderio.trailog.recording.TrackRecorder
import com.braderio.trailog.ui.library.LibraryComponentsLambda11
import com.braderio.trailog.ui.library.LiveTrackRow
import com.braderio.trailog.util.UnitSystem

// Composable content shared by several screens; [variant] selects the tour card,
// the offline region menu, the row with its dropdown menu, or the live track row.
class FeatureTourLambda10(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val variant: Int,
) : Function3<Any?, Composer, Int, Unit> {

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

  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke(
    p1: Any?,
    p2: Composer,
    p3: Int,
  ): Unit {
    // Each branch casts first to fourth to the types its variant expects, so a wrong variant
    // number fails with a ClassCastException.
    when (variant) {
      0 -> {
        // index is one-based: 1 maps to stops[0], and 0 or anything past stops.size yields a null
        // stop.
        val stops = first as ArrayList<*>
        var icon = second as String?
        val onUpdate = third as (Int) -> Unit
        val onDismiss = fourth as () -> Unit
        val index = p1 as Int
        var dirty = p3
        // Bits 1 and 2 of the changed mask are unset, so index is compared here; 4 marks it
        // changed and 2 unchanged.
        if ((dirty and 6) == 0) {
          dirty = dirty or if (p2.changed(index)) 4 else 2
        }
        // Skips only when index is known unchanged (bits 0x13 equal 18) and the caller allows
        // skipping.
        if (p2.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
          val stop: TourStop? =
              if (1 <= index && index <= stops.size) {
                stops[index - 1] as TourStop
              } else {
                null
              }
          val size = stops.size
          // The map stop keeps the icon passed in; every other stop shows its own.
          if (stop != TourStop.MAP) {
            // A null stop gives a null icon here, because stop is null and not MAP.
            icon = stop?.icon
          }
          // Shifting by 3 moves index's changed bits into the slot TourCard reads for its second
          // parameter; 4 becomes 0x20.
          TourCard(stop, index, size, icon, onUpdate, onDismiss, p2, (dirty shl 3) and 0x70)
        } else {
          p2.skipToGroupEnd()
        }
      }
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
  }
}
