/*
 * Content lambda for an animated-visibility block that emits one Box layout node by hand. The Box
 * fills the space with side padding, fades as fraction grows, and holds a label that ScaleToFit
 * may shrink to 70%. Node setup follows Compose's start, set-properties, end order.
 */
package com.braderio.trailog.ui

import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import kotlin.jvm.functions.Function3

// Animated content: a centered Box that fades out as the fraction grows and shows the label scaled to fit
class PanelControlsLambda3(
    private val label: String,
    private val fraction: Float,
) : Function3<AnimatedVisibilityScopeImpl, ComposerImpl, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScopeImpl, composer: ComposerImpl, changed: Int) {
        // Skips the body when Compose reports unchanged input and allows skipping; the else branch
        // jumps to the group end.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // Alpha is 1 - 1.6 * fraction clamped to 0..1: fraction 0.5 gives 0.2, and from 0.625
            // up the Box is fully transparent.
            val modifier = Modifier.fillMaxSize()
                .padding(start = 46.dp, end = 12.dp)
                .alpha((1f - fraction * 1.6f).coerceIn(0f, 1f))
            val center = Alignment.Center
            // Center-aligned Box policy that does not pass minimum constraints to the child.
            val cached = maybeCachedBoxMeasurePolicy(center, false)
            val hash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val materializedModifier = composer.materializeModifier(modifier)
            composer.startReusableNode()
            // A node is created only on first insertion; recomposition reuses the existing one.
            if (composer.inserting) {
                val nodeFactory = ComposeUiNode.Constructor
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val callback = ComposeUiNode.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, cached, callback)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, localMap, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The hash is remembered in the slot table, so the setter runs only on insertion or
            // when the hash changed.
            if (composer.inserting || composer.rememberedValue() != hash) {
                composer.updateRememberedValue(hash)
                composer.apply(hash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            AnchoredGroupPath.set_impl(composer, materializedModifier, setModifier)
            // The fixed key keeps the remembered content lambda stable across recompositions.
            ScaleToFit(
                0.7f,
                Utils_jvmKt.rememberComposableLambda(323874788, GPSPanelLambda11(label, 5), composer),
                composer,
                54
            )
            // Closes the node opened by startReusableNode; the two must stay paired.
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
