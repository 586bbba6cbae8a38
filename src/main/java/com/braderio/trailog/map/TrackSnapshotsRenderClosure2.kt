/*
 * Renders a map image of the area around a list of coordinates in the night style, and finds where
 * each coordinate falls in it in pixels. `invoke` wraps MapLibre's callback-based `MapSnapshotter`
 * in a cancellable coroutine. The snapshotter is configured with a padded bounding region, then
 * started. Success resumes with a bitmap copy and the pixel points, failure resumes with null, and
 * coroutine cancellation cancels the snapshot.
 */
package com.braderio.trailog.map

import android.content.Context
import android.graphics.Bitmap

import com.braderio.trailog.model.LatLon

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.Style
import org.maplibre.android.snapshotter.MapSnapshotter

/** 좌표 범위(+여백)의 지도 스냅샷과 좌표별 픽셀 위치를 만든다. 스냅샷 오류 시 null. */
class TrackSnapshotsRenderClosure2(
    private val w: Int,
    private val h: Int,
    private val source: MapSource,
    private val coords: List<LatLon>,
    private val context: Context,
) : suspend (CoroutineScope) -> TrackSnapshots.Snapshot? {
    override suspend fun invoke(scope: CoroutineScope): TrackSnapshots.Snapshot? =
        suspendCancellableCoroutine { cont ->
            val snapshotter = MapSnapshotter(
                context,
                MapSnapshotter.Options(w, h)
                    .withStyleBuilder(Style.Builder().fromJson(source.styleJson(MapAppearance.night)))
                    .let {
                        // `coords` must be non-empty, because `minOf` and `maxOf` throw
                        // `NoSuchElementException` on an empty list.
                        var minLat = coords.minOf { p -> p.latitude }
                        var maxLat = coords.maxOf { p -> p.latitude }
                        var minLon = coords.minOf { p -> p.longitude }
                        var maxLon = coords.maxOf { p -> p.longitude }
                        // 범위가 너무 좁으면 중심 기준 최소 폭으로 넓힌다.
                        if (maxLat - minLat < 0.003) { val c = (maxLat + minLat) / 2; minLat = c - 0.0015; maxLat = c + 0.0015 }
                        if (maxLon - minLon < 0.003) { val c = (maxLon + minLon) / 2; minLon = c - 0.0015; maxLon = c + 0.0015 }
                        // Adds 18% of the span as padding on each side. For the minimum span of
                        // 0.003 degrees, each pad is 0.00054, so the region covers 0.00408
                        // degrees.
                        val lp = (maxLat - minLat) * 0.18
                        val lo = (maxLon - minLon) * 0.18
                        it.withRegion(
                            LatLngBounds.Builder()
                                .include(LatLng(maxLat + lp, maxLon + lo))
                                .include(LatLng(minLat - lp, minLon - lo))
                                .build(),
                        ).withPixelRatio(1f).withLogo(false)
                    },
            )
            // Cancelling the coroutine also stops the snapshotter's rendering.
            cont.invokeOnCancellation { snapshotter.cancel() }
            snapshotter.start(
                MapSnapshotter.SnapshotReadyCallback { snapshot ->
                    if (cont.isActive) {
                        // Passing true makes the ARGB_8888 copy mutable, so the caller can draw
                        // over it.
                        val bmp = snapshot.bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        // Pixel points stay in the same order as `coords`, so index i of the
                        // result matches `coords[i]`.
                        val pixels = coords.map { snapshot.pixelForLatLng(LatLng(it.latitude, it.longitude)) }
                        cont.resume(TrackSnapshots.Snapshot(bmp, pixels))
                    }
                },
                MapSnapshotter.ErrorHandler {
                    // A snapshot error yields null instead of throwing, and nothing happens if the
                    // coroutine is no longer active.
                    if (cont.isActive) cont.resume(null)
                },
            )
        }
}
