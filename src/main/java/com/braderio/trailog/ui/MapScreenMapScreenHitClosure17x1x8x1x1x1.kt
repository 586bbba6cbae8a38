package com.braderio.trailog.ui

import android.location.Location

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.util.TrackPointHit

import kotlin.math.cos
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope

/**
 * Finds the recorded point closest to [tap] across the candidate tracks, within [tolerance] metres.
 *
 * The nearest point is picked by a flat-earth local distance (the first of equally near points
 * wins); the distance along the track up to it is summed from [Location.distanceBetween] segment
 * lengths. Without a recorded speed, the speed is estimated from the neighbouring points when they
 * are less than two minutes apart.
 */
class MapScreenMapScreenHitClosure17x1x8x1x1x1(private val candidates: List<Pair<Long, String>>, private val store: TrackStore, private val tap: LatLon, private val tolerance: Double) : suspend (CoroutineScope) -> TrackPointHit? {
    override suspend fun invoke(scope: CoroutineScope): TrackPointHit? = candidates.mapNotNull { (trackId, name) ->
        val pts = store.points(trackId)
        if (pts.isEmpty()) return@mapNotNull null
        // Metres per degree of longitude shrink with latitude: at 60° it is about 55,660.
        val mPerDegLonLocal = 111_320.0 * cos(Math.toRadians(tap.latitude))
        val buf2 = tolerance * tolerance
        var bestIdx = -1
        // Starting at the squared tolerance means only points strictly inside it are taken.
        var bestD2 = buf2
        for (i in pts.indices) {
            val p = pts[i]
            val dx = (p.longitude - tap.longitude) * mPerDegLonLocal
            val dy = (p.latitude - tap.latitude) * 110_540.0
            val d2 = dx * dx + dy * dy
            // Strict less-than keeps the first of equally near points.
            if (d2 < bestD2) {
                bestD2 = d2
                bestIdx = i
            }
        }
        if (bestIdx < 0) return@mapNotNull null
        var dist = 0.0
        // An empty range when bestIdx is 0 leaves the distance at zero.
        for (i in 1..bestIdx) {
            val a = pts[i - 1].coordinate
            val b = pts[i].coordinate
            dist += FloatArray(1).also { Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, it) }[0].toDouble()
        }
        val hit = pts[bestIdx]
        // A negative recorded speed counts as none.
        val speed = hit.speed.toDouble().takeIf { it >= 0 } ?: run {
            // At either end the neighbour is the hit itself, so the span covers one side only.
            val a = pts[maxOf(0, bestIdx - 1)]
            val b = pts[minOf(pts.size - 1, bestIdx + 1)]
            val dt = (b.time - a.time) / 1000.0
            // A gap of two minutes or more, or no time passed, leaves the speed null.
            if (dt > 0 && dt < 120) {
                val c1 = a.coordinate
                val c2 = b.coordinate
                FloatArray(1).also { Location.distanceBetween(c1.latitude, c1.longitude, c2.latitude, c2.longitude, it) }[0] / dt
            } else null
        }
        TrackPointHit(name, trackId, hit, bestIdx, dist, speed, sqrt(bestD2))
    }.minByOrNull { it.tapDistance }
}
