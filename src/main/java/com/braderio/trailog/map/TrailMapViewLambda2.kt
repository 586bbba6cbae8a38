/*
 * Captures every argument of one TrailMapView call and replays it when invoked with a Composer, so
 * Compose can restart that call with the same inputs.
 */
package com.braderio.trailog.map

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

// Wrapper lambda: forwards to TrailMapView
class TrailMapViewLambda2(
    private val source: MapSource,
    private val controller: MapController,
    private val position: CameraPosition,
    private val modifier: Modifier,
    private val interactive: Boolean,
    private val onTap: ((LatLng) -> Unit)?,
    private val onLongPress: ((LatLng) -> Unit)?,
    private val changed: Int,
    private val defaultBits: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // changed or 1 turns the low bit on so the replayed call is not skipped.
        // updateChangedFlags adjusts the stored mask for the new call, and defaultBits passes
        // through unchanged.
        TrailMapView(
            source,
            controller,
            position,
            modifier,
            interactive,
            onTap,
            onLongPress,
            composer,
            updateChangedFlags(changed or 1),
            defaultBits
        )
    }
}
