/*
 * Draws a dialog that offers to continue, save and finish, or discard a recording. Variant 0
 * composes the content, and any other variant re-runs ChartsKt.RecoverRecordingDialog with the
 * stored track and callbacks. The content first sets up the dialog's window, then lays out a
 * full-screen dimmed box holding a rounded card. The card is a column with a title and message,
 * the track card, and three action rows, each wired to one of the three callbacks. Each layout
 * node is opened with startReusableNode and closed with end(true) in reverse order, so the opens
 * and closes must stay paired.
 */
package com.braderio.trailog.ui

import android.view.View
import android.view.Window

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.`WindowInsetsPadding_androidKt$imePadding$$inlined$windowInsetsPadding$1`
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.model.Track
import com.itrailog.app.R

import kotlin.UnsignedKt

/**
 * Holds the arguments of one dialog call; variant picks the branch in invoke, where 0 draws and
 * every other value restarts, and it is set only by the two secondary constructors.
 */
class RecoverRecordingDialogLambda1 private constructor(
    val variant: Int,
    val track: Track,
    val onContinue: () -> Unit,
    val onSaveFinish: () -> Unit,
    val onDiscard: () -> Unit
) : Function2<Composer, Int, Unit> {

    /** Draws the dialog content. */
    constructor(track: Track, onContinue: () -> Unit, onSaveFinish: () -> Unit, onDiscard: () -> Unit) :
        this(0, track, onContinue, onSaveFinish, onDiscard)

    /** Restarts [ChartsKt.RecoverRecordingDialog] with the same arguments. */
    constructor(
        track: Track,
        onContinue: () -> Unit,
        onSaveFinish: () -> Unit,
        onDiscard: () -> Unit,
        @Suppress("UNUSED_PARAMETER") restart: Int
    ) : this(1, track, onContinue, onSaveFinish, onDiscard)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The cast requires the runtime's ComposerImpl; any other Composer implementation throws
        // ClassCastException here.
        val composerImpl = composer as ComposerImpl
        when (variant) {
            0 -> {
                // When shouldExecute returns false, the whole body is skipped through
                // skipToGroupEnd and the previously emitted nodes stay as they are.
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Inside a Compose dialog, the view's parent implements DialogWindowProvider;
                    // anywhere else the cast yields null, window is null, and the effect below
                    // does nothing.
                    val parent = (composerImpl.consume(AndroidCompositionLocals_androidKt.LocalView) as View).parent
                    val window: Window? = (parent as? DialogWindowProvider)?.window
                    // Comparing the window instance rebuilds the effect lambda whenever a
                    // different window appears, so the lambda never keeps a stale window.
                    val windowChanged = composerImpl.changedInstance(window)
                    // Remembered slots are read in call order, so the window effect, scrim
                    // interaction, scrim click, card interaction and card click must keep this
                    // exact sequence on every pass.
                    var windowEffect = composerImpl.rememberedValue()
                    val empty = Composer.Empty
                    if (windowChanged || windowEffect === empty) {
                        // Lets the dialog window draw edge to edge
                        windowEffect = {
                            window?.let { w ->
                                WindowCompat.setDecorFitsSystemWindows(w, false)
                                WindowInsetsControllerCompat(w, w.decorView).isAppearanceLightStatusBars = false
                            }
                        }
                        composerImpl.updateRememberedValue(windowEffect)
                    }
                    // SideEffect runs after each successful composition, so the window settings
                    // are applied again after every recomposition, not only the first.
                    AnchoredGroupPath.SideEffect(windowEffect as () -> Unit, composerImpl)

                    // Scrim behind the card; swallows taps
                    val scrimModifier = ImageKt.background_bw27NRU(
                        SizeKt.FillWholeMaxSize,
                        Color.`copy_wmQWz5c$default`(0.45F, Tok.background),
                        Brush.RectangleShape
                    )
                    // Remembering the interaction source keeps the same instance across passes, so
                    // the clickable modifier built from it compares equal and its click state is
                    // kept.
                    var scrimInteraction = composerImpl.rememberedValue()
                    if (scrimInteraction === empty) {
                        scrimInteraction = MutableInteractionSourceImpl()
                        composerImpl.updateRememberedValue(scrimInteraction)
                    }
                    // The no-op lambda is remembered for the same reason: a fresh lambda on each
                    // pass would be a different instance and would change the modifier.
                    var scrimClick = composerImpl.rememberedValue()
                    if (scrimClick === empty) {
                        scrimClick = {}
                        composerImpl.updateRememberedValue(scrimClick)
                    }
                    // The clickable scrim modifier is combined with the window-insets padding
                    // modifier named for imePadding, so the centred card is laid out inside that
                    // padding.
                    val scrimWithInsets = Modifier_jvmKt.composed(
                        ImageKt.`clickable_O2vRcR0$default`(
                            scrimModifier, scrimInteraction as MutableInteractionSourceImpl,
                            null, false, null, scrimClick as () -> Unit, 28
                        ),
                        `WindowInsetsPadding_androidKt$imePadding$$inlined$windowInsetsPadding$1`(3, 3)
                    )
                    // The box centres its only child, the card, both horizontally and vertically
                    // within the scrim.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = composerImpl.compoundKeyHash
                    val boxLocals = composerImpl.currentCompositionLocalScope()
                    val boxModifier = Modifier_jvmKt.materializeModifier(composerImpl, scrimWithInsets)
                    val constructor = ComposeUiNode.Constructor
                    // On first composition a new layout node is created, and later passes reuse
                    // the existing one; the measure policy, locals, key hash and modifier are then
                    // written into it in this order.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composerImpl, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composerImpl, boxLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is passed on only while inserting or when the remembered value
                    // differs, so an unchanged hash causes no write on recomposition.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composerImpl, boxModifier, setModifier)

                    // Card; swallows its own taps so they don't reach the scrim
                    val cardShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(32.0F)
                    // The card has 28 dp of padding on each side, is capped at 440 dp and fills
                    // the rest. For example, a 360 dp wide screen gives 360 − 56 = 304 dp, while
                    // an 800 dp screen gives 440 dp.
                    val cardModifier = SizeKt.`widthIn_VpY3zN4$default`(
                        OffsetKt.`padding_VpY3zN4$default`(Modifier, 28.0F, 0.0F, 2),
                        0.0F, 440.0F, 1
                    ).then(SizeKt.FillWholeMaxWidth)
                    // Clipping comes before the background, so the panel colour and everything
                    // after it are cut to the 32 dp rounded corners.
                    val cardBackground = ImageKt.background_bw27NRU(
                        ClipKt.clip(cardModifier, cardShape), ListsKt.panelColor(1.0F), cardShape
                    )
                    val textPrimary = Tok.textPrimary
                    // The hairline 0.5 dp border uses textPrimary at 12% alpha and follows the
                    // same rounded shape.
                    val cardBorder = ImageKt.border_xT4_qwU(
                        0.5F, Color.`copy_wmQWz5c$default`(0.12F, textPrimary), cardBackground, cardShape
                    )
                    var cardInteraction = composerImpl.rememberedValue()
                    if (cardInteraction === empty) {
                        cardInteraction = MutableInteractionSourceImpl()
                        composerImpl.updateRememberedValue(cardInteraction)
                    }
                    var cardClick = composerImpl.rememberedValue()
                    if (cardClick === empty) {
                        cardClick = {}
                        composerImpl.updateRememberedValue(cardClick)
                    }
                    // After the no-op clickable, the content is padded by 16 dp on every side plus
                    // 8 dp more on top, so it starts 24 dp below the card's top edge.
                    val cardContentModifier = OffsetKt.`padding_qDBjuR0$default`(
                        OffsetKt.padding_3ABfNKs(
                            ImageKt.`clickable_O2vRcR0$default`(
                                cardBorder, cardInteraction as MutableInteractionSourceImpl,
                                null, false, null, cardClick as () -> Unit, 28
                            ),
                            16.0F
                        ),
                        0.0F, 8.0F, 0.0F, 0.0F, 13
                    )
                    val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
                    // The card column places header, track card and actions 16 dp apart, all
                    // aligned to the start.
                    val cardArrangement = Arrangement.SpacedAligned(16.0F, true, spacedBy)
                    val start = Alignment.Start
                    val cardPolicy = ColumnKt.columnMeasurePolicy(cardArrangement, start, composerImpl, 0)
                    val cardKeyHash = composerImpl.compoundKeyHash
                    val cardLocals = composerImpl.currentCompositionLocalScope()
                    val cardNodeModifier = Modifier_jvmKt.materializeModifier(composerImpl, cardContentModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, cardPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, cardLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != cardKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(cardKeyHash, composerImpl, cardKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, cardNodeModifier, setModifier)

                    // Title and message
                    val headerModifier = OffsetKt.`padding_VpY3zN4$default`(Modifier, 8.0F, 0.0F, 2)
                    // The header column indents 8 dp horizontally and keeps the title and message
                    // 4 dp apart.
                    val headerPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(4.0F, true, spacedBy), start, composerImpl, 0
                    )
                    val headerKeyHash = composerImpl.compoundKeyHash
                    val headerLocals = composerImpl.currentCompositionLocalScope()
                    val headerNodeModifier = Modifier_jvmKt.materializeModifier(composerImpl, headerModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, headerPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, headerLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != headerKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(headerKeyHash, composerImpl, headerKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, headerNodeModifier, setModifier)
                    // The title is textPrimary at 20 sp, bold.
                    TextKt.Text__4IGK_g(
                        ParagraphKt.stringResource(R.string.orphan_title, composerImpl), null, textPrimary,
                        UnsignedKt.getSp(20), FontWeight.Bold, 0L, null, 0L, 0, false, 0, 0, null, composerImpl,
                        199680, 0, 131026
                    )
                    // The message is textSecondary at 15 sp.
                    TextKt.Text__4IGK_g(
                        ParagraphKt.stringResource(R.string.orphan_message, composerImpl), null,
                        Tok.textSecondary, UnsignedKt.getSp(15), null, 0L, null, UnsignedKt.getSp(20), 0, false,
                        0, 0, null, composerImpl, 3072, 6, 130034
                    )
                    // Closing the header node here makes the track card a sibling of the header
                    // inside the card column, not a child of the header.
                    composerImpl.end(true)

                    // Shows the recovered track between the explanation and the choices.
                    ChartsKt.TrackCard(track, composerImpl, 0)

                    // Actions
                    val actionsPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(8.0F, true, spacedBy), start, composerImpl, 0
                    )
                    val actionsKeyHash = composerImpl.compoundKeyHash
                    val actionsLocals = composerImpl.currentCompositionLocalScope()
                    // The actions column gets a bare Modifier, so it takes only the spacing and
                    // start alignment from its policy.
                    val actionsNodeModifier = Modifier_jvmKt.materializeModifier(composerImpl, Modifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, actionsPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, actionsLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != actionsKeyHash) {
                        `ObjectListKt$$ExternalSyntheticOutline0`.m(actionsKeyHash, composerImpl, actionsKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, actionsNodeModifier, setModifier)
                    // Continue and save share this faint textPrimary tint, and discard is set
                    // apart by using Tok.danger instead.
                    val accent = Color.`copy_wmQWz5c$default`(0.12F, textPrimary)
                    ChartsKt.Action_eaDK9VM(
                        "play_arrow", ParagraphKt.stringResource(R.string.record_continue, composerImpl),
                        accent, textPrimary, onContinue, composerImpl, 6
                    )
                    ChartsKt.Action_eaDK9VM(
                        "save", ParagraphKt.stringResource(R.string.orphan_save_finish, composerImpl),
                        accent, textPrimary, onSaveFinish, composerImpl, 6
                    )
                    ChartsKt.Action_eaDK9VM(
                        "delete", ParagraphKt.stringResource(R.string.action_discard, composerImpl),
                        Tok.danger, textPrimary, onDiscard, composerImpl, 6
                    )
                    // Closes the actions column, then the card column, then the scrim box, the
                    // reverse of the order they were opened; dropping or adding a close unbalances
                    // the groups.
                    composerImpl.end(true)
                    composerImpl.end(true)
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            else -> {
                // The restart branch ignores the incoming flags and passes flags from
                // updateChangedFlags when calling RecoverRecordingDialog again.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                ChartsKt.RecoverRecordingDialog(track, onContinue, onSaveFinish, onDiscard, composerImpl, updateChangedFlags)
            }
        }
    }
}
