package com.braderio.trailog.geo

import android.location.Location

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.data.decode
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track

import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Background work on a single track, run in a coroutine. [kind] picks the job:
 * 0 fastest speed, 1 route place candidates, 2/3/7 stored points, 4/8 enrichment,
 * 5 enrichment plus route place lookup, 6 decoded points.
 */
class TrackEnrichTask(
    private val store: TrackStore,
    private val track: Track,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                // Fastest speed over windows of at least 5 s, measured only along
                // continuous stretches (same segment, gaps of at most 2 minutes).
                var window: Pair<Long, Double>? = null
                // Running distance along continuous stretches only; a window's start stores this
                // total so the distance inside it is a subtraction.
                var travelled = 0.0
                val points = store.chunks(track.id).flatMap { decode(it) }
                var previous: GeoPoint? = null
                var fastest = 0.0
                for (point in points) {
                    if (previous != null && previous.segment == point.segment &&
                        (point.time - previous.time) / 1000.0 <= 120.0
                    ) {
                        travelled += distance(previous.latitude, previous.longitude, point.latitude, point.longitude)
                        val start = window
                        if (start == null) {
                            window = point.time to travelled
                        } else {
                            val seconds = (point.time - start.first) / 1000.0
                            // Windows shorter than 5 s are kept open, so GPS jitter between close
                            // fixes cannot yield a spike; e.g. 60 m over 6 s gives 10 m/s.
                            if (seconds >= 5.0) {
                                fastest = max(fastest, (travelled - start.second) / seconds)
                                window = point.time to travelled
                            }
                        }
                    } else {
                        // A break in segment or a gap over 2 minutes restarts the window here, so
                        // no speed is ever measured across the break.
                        window = point.time to travelled
                    }
                    previous = point
                }
                // Metres per second; 0.0 when no window ever reached 5 s, including an empty
                // track.
                fastest
            }
            1 -> {
                // Route place candidates: long stops plus points spread evenly
                // along the distance, in route order.
                val points = store.chunks(track.id).flatMap { decode(it) }
                    .filter { it.time > 978307200000L } // skips points timed before 2001
                val first = points.firstOrNull()
                if (first == null) {
                    emptyList<RoutePlaceFinder.Candidate>()
                } else {
                    val last = points.last()
                    // Stops: staying within 300 m of where they began for at least 20 minutes.
                    val stops = ArrayList<Pair<Int, RoutePlaceFinder.Candidate>>()
                    var start = 0
                    while (start < points.size) {
                        val anchor = points[start]
                        var end = start + 1
                        // Grows the stop while each later point stays within 300 m of the anchor,
                        // not of the previous point, so slow drift ends the stop.
                        while (end < points.size && distance(anchor.coordinate, points[end].coordinate) <= 300.0) end++
                        val stay = points[end - 1].time - anchor.time
                        if (stay >= 1200000L) {
                            stops.add(start to RoutePlaceFinder.Candidate(anchor.coordinate, anchor.time, stay / 1000.0))
                            // A found stop skips its points, so stops never overlap; otherwise the
                            // anchor moves one point on.
                            start = end
                        } else {
                            start++
                        }
                    }
                    // Distance travelled up to each point.
                    val along = DoubleArray(points.size)
                    for (i in 1 until points.size) {
                        along[i] = along[i - 1] + distance(points[i - 1].coordinate, points[i].coordinate)
                    }
                    // Splits the route into 24 equal distance steps, e.g. a 12 km route marks
                    // roughly every 500 m plus both ends.
                    val step = along.last() / 24.0
                    val marks = mutableListOf(0 to RoutePlaceFinder.Candidate(first.coordinate, first.time, null))
                    // Zero total distance (one point, or all points identical) leaves only the
                    // first and last marks.
                    if (step > 0.0) {
                        var next = step
                        for (i in points.indices) {
                            if (along[i] >= next) {
                                marks.add(i to RoutePlaceFinder.Candidate(points[i].coordinate, points[i].time, null))
                                next += step
                            }
                        }
                    }
                    // The last point is always marked, even if the last step already landed on it.
                    marks.add(points.lastIndex to RoutePlaceFinder.Candidate(last.coordinate, last.time, null))
                    // A mark close to a stop, both in order and in space, is left to the stop.
                    val kept = marks.filter { mark ->
                        stops.none { stop ->
                            abs(stop.first - mark.first) < 3 &&
                                distance(stop.second.coordinate, mark.second.coordinate) <= 300.0
                        }
                    }
                    (kept + stops).sortedWith(RoutePlaceFinderCandidatesInlinedSortedByClosure()).map { it.second }
                }
            }
            2, 3, 7 -> store.points(track.id)
            4 -> {
                TrackEnricher.ensure(store, track)
                Unit
            }
            5 -> {
                TrackEnricher.ensure(store, track)
                // Places along a finished trip of at least 3 km. Known places are looked
                // up again only when fewer than half of their names fit the current
                // place language, and only once per language.
                val id = track.id
                // Skips short or unfinished trips and never starts a second lookup while one is
                // running.
                if (track.isFinished && !(track.distance < 3000.0) && !RoutePlaceFinder.running) {
                    if (RoutePlaceFinder.places(track) != null) {
                        val key = id to PlaceLanguage.current
                        // Known but empty places return without another lookup.
                        val places = RoutePlaceFinder.places(track)?.takeIf { it.isNotEmpty() } ?: return Unit
                        // At least half the names fitting the current language counts as good
                        // enough; e.g. 3 of 6 fitting stops here.
                        if (places.count { PlaceLanguage.fits(it.name) } * 2 >= places.size) return Unit
                        // Each track and language pair is retried only once, even if that retry
                        // fails to improve the names.
                        if (key in RoutePlaceFinder.localized) return Unit
                        RoutePlaceFinder.localized.add(key)
                    }
                    // Set before launching so a concurrent call sees the lookup as running.
                    RoutePlaceFinder.running = true
                    RoutePlaceFinder._working.value = id
                    RoutePlaceFinder.scope.launch(block = RoutePlaceFinderEnsureClosure(store, track))
                }
                Unit
            }
            6 -> store.chunks(track.id).flatMap { decode(it) }
            else -> {
                TrackEnricher.ensure(store, track)
                Unit
            }
        }
    }
}

/** Distance in metres between two coordinates. */
private fun distance(fromLatitude: Double, fromLongitude: Double, toLatitude: Double, toLongitude: Double): Float {
    val results = FloatArray(1)
    // The platform writes the distance in metres into the first element.
    Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results)
    return results[0]
}

private fun distance(from: LatLon, to: LatLon): Float =
    distance(from.latitude, from.longitude, to.latitude, to.longitude)
