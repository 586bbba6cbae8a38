/*
 * Item content for an indexed lazy list of photo thumbnails: item i draws PhotoThumb for photos[i]
 * at 52.dp by 10.dp. The thumbnail is clickable through a remembered PhotoViewerOpener that fills
 * viewerState. `$id` 0 draws the thumbnail plainly, while `$id` 1 first wraps it in a graphics
 * layer using ReducedAlphaLayer. The opener is rebuilt only when split is a new instance or i is
 * judged changed, so an unchanged item keeps its click lambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braderio.trailog.photos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlin.text.MatcherMatchResult

class PhotoViewsNearbyPhotoStripLambdaInlinedItemsIndexedDefaultClosure8x1x0x3(
    private val photos: List<TrackPhoto>,
    private val split: MatcherMatchResult,
    private val viewerState: MutableState<PhotoViewerRequest?>,
    private val `$id`: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, i: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When neither bit 1 nor bit 2 describes scope, ask the composer and record 4 if scope
        // changed or 2 if it is the same.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4 and 5 do the same for i: 32 if changed, 16 if the same.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(i)) 32 else 16)
        }
        when (`$id`) {
            0 -> {
                // The body is skipped only when dirty masked by 0x93 equals 146, meaning scope and
                // i are both unchanged, bit 7 is set and bit 0 is clear. With changed 0 and
                // nothing changed, dirty is 18, and 18 masked by 0x93 is not 146, so the body
                // runs.
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val p = photos[i]
                    composer.startReplaceGroup(340532034)
                    // If i is reported changed (32), the equality makes this true. If it is
                    // reported the same (16), 16 xor 48 is 32, which is not above 32, so only a
                    // new split instance invalidates the opener.
                    val invalid = composer.changedInstance(split) or
                        ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(i)) || (dirty and 0x30) == 32)
                    // Composer.Empty means the slot has never been filled, as on first
                    // composition, so the opener is created and stored.
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = PhotoViewerOpener(split, i, viewerState, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    PhotoThumb(
                        p,
                        52.dp,
                        10.dp,
                        Modifier.clickable(onClick = onClick as () -> Unit),
                        composer,
                        56,
                        0,
                    )
                    // Must pair with the startReplaceGroup above on every executed path.
                    composer.endReplaceGroup()
                } else {
                    // Keeps this item's previous output without running the body.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val p = photos[i]
                    composer.startReplaceGroup(467510330)
                    var layerBlock = composer.rememberedValue()
                    // The layer block is stored on first composition and never invalidated,
                    // because ReducedAlphaLayer is a single object.
                    if (layerBlock === Composer.Empty) {
                        layerBlock = ReducedAlphaLayer
                        composer.updateRememberedValue(layerBlock)
                    }
                    val layer = Modifier.graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit)
                    val changedInstance = composer.changedInstance(split)
                    // Same invalidation test as the `$id` 0 branch, with the operands swapped.
                    val invalid = ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(i)) || (dirty and 0x30) == 32) or
                        changedInstance
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = PhotoViewerOpener(split, i, viewerState, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    PhotoThumb(
                        p,
                        52.dp,
                        10.dp,
                        layer.clickable(onClick = onClick as () -> Unit),
                        composer,
                        56,
                        0,
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
