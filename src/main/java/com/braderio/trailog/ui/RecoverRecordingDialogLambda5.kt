/*
 * Fills the map area of a track card inside a BoxWithConstraints. It reads the box's maximum size
 * in pixels and launches a remembered coroutine block keyed on track id, size and map source. The
 * launched block receives the shared MutableStates for error, entry label, bitmap and preview
 * failure. This lambda reads bitmapState and previewFailedState to choose between the cropped
 * preview image, a route icon, and a spinner shown until one of them is set.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Constraints

import com.braderio.trailog.design.ListsKt
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.model.Track

class RecoverRecordingDialogLambda5(
    val track: Track,
    val context: Context,
    mapSource: MutableState<MapSource?>,
    val entryRadius: Float,
    val errorState: MutableState<String?>,
    val entryLabelState: MutableState<String?>,
    val bitmapState: MutableState<Bitmap?>,
    val previewFailedState: MutableState<Boolean>
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * Exposed as read-only State; reading value during composition subscribes this lambda to map
     * source changes.
     */
    val mapSource: State<MapSource?> = mapSource

    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        val scopeImpl = scope as BoxWithConstraintsScopeImpl
        val composerImpl = composer as ComposerImpl
        var dirty = changed
        val constraints = scopeImpl.constraints
        // If the caller has not stated whether the scope changed, the composer compares it and
        // records the result in dirty.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composerImpl.changed(scopeImpl)) 4 else 2)
        }
        if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            val widthPx = Constraints.getMaxWidth_impl(constraints)
            val heightPx = Constraints.getMaxHeight_impl(constraints)
            // Reload the static map preview when the track, card size or map source changes
            val keys = arrayOf<Any?>(track.id, widthPx, heightPx, mapSource.value)
            val invalid = composerImpl.changedInstance(track) or composerImpl.changedInstance(context) or
                composerImpl.changed(mapSource) or composerImpl.changed(widthPx) or
                composerImpl.changed(heightPx) or composerImpl.changed(entryRadius)
            var effect = composerImpl.rememberedValue()
            // The block is rebuilt when the track, context, map source, size or radius changes, or
            // on first composition.
            if (invalid || effect === Composer.Empty) {
                val created = `RecoverRecordingDialogKt$TrackCard$1$1$1$1`(
                    context, track, widthPx, heightPx, entryRadius, errorState, entryLabelState,
                    mapSource, bitmapState, previewFailedState, null
                )
                composerImpl.updateRememberedValue(created)
                effect = created
            }
            AnchoredGroupPath.LaunchedEffect(keys, effect as Function2<*, *, *>, composerImpl)

            val staticBmp = bitmapState.value
            // A loaded bitmap takes priority, so the image shows even if the failure flag is also
            // set; each branch has its own replace group so switching branches swaps the content.
            if (staticBmp != null) {
                composerImpl.startReplaceGroup(441726998)
                ImageKt.Image_5h_nEew(
                    AndroidImageBitmap(staticBmp), SizeKt.FillWholeMaxSize, ContentScale.Crop,
                    composerImpl, 25008, 232
                )
                composerImpl.end(false)
            } else if (previewFailedState.value) {
                composerImpl.startReplaceGroup(-2063956735)
                // Shows a 28 dp route icon in textSecondary when the preview could not be
                // produced.
                ListsKt.MSIcon_i2_NWbI("route", null, 28.0F, false, Tok.textSecondary, composerImpl, 390, 10)
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(-2063954105)
                // While neither a bitmap nor a failure is present, a 24 dp spinner fills the
                // space.
                val modifier = SizeKt.size_3ABfNKs(Modifier, 24.0F)
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    2.0F, 0, 390, Tok.textSecondary, 0L, composerImpl, modifier
                )
                composerImpl.end(false)
            }
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
