package com.braderio.trailog.geo

import android.location.Location
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Finds the places along [track] and stores them, one lookup at a time. */
class RoutePlaceFinderEnsureClosure(
    private val store: TrackStore,
    private val track: Track,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Gathering the visits runs on Default so the Main scope is not blocked.
            val visits = withContext(Dispatchers.Default, TrackEnrichTask(store, track, 1)) as List<RoutePlaceFinder.Candidate>
            RoutePlaceFinder._progress.value = 0 to visits.size
            // A far-travelled track is named by coarse places, and one name covers a wider reach.
            val far = track.distance >= 20_000
            val reach = if (far) 5_000.0 else 300.0
            val places = mutableListOf<RoutePlace>()
            // One lookup names every visit it is near: a day walking a single street is one
            // network call.
            var lastAt: Pair<LatLon, String>? = null
            var skipped = 0
            for (visit in visits) {
                val reuse = lastAt?.let {
                    val d = FloatArray(1)
                    // Distance in metres from the last named point, not the previous visit, so a
                    // slow drift can stay within reach for many visits.
                    Location.distanceBetween(it.first.latitude, it.first.longitude, visit.coordinate.latitude, visit.coordinate.longitude, d)
                    d[0] <= reach
                }
                val name: String? = if (reuse == true) {
                    lastAt?.second
                } else {
                    // A null label keeps the old lastAt, so later visits may still reuse it.
                    val label = RoutePlaceFinder.label(visit.coordinate, far)
                    if (label != null) lastAt = visit.coordinate to label
                    // Keeps lookups below one a second.
                    delay(1_100)
                    label
                }
                // Consecutive stops naming the same place are one waypoint, not two pins on top of each other.
                if (name != null) {
                    // Only the immediately preceding place is compared; A, B, A gives three
                    // entries.
                    if (places.lastOrNull()?.name != name) {
                        places += RoutePlace(name, visit.coordinate.latitude, visit.coordinate.longitude, visit.time, visit.stay)
                    } else when (val stay = visit.stay) {
                        // The kept one gets the stay of the ones folded into it.
                        null -> Unit
                        else -> places[places.size - 1] = places.last().run {
                            // The first visit keeps its coordinates and time; stays add, with an
                            // unknown stay counted as 0.
                            RoutePlace(name, latitude, longitude, time, (this.stay ?: 0.0) + stay)
                        }
                    }
                } else {
                    skipped++
                }
                RoutePlaceFinder._progress.value = RoutePlaceFinder._progress.value.first + 1 to visits.size
            }
            // Stored only when fewer than half the visits went unnamed.
            if (skipped * 2 < visits.size.coerceAtLeast(1)) {
                // The track is re-read so edits made during the pass are kept; a deleted track
                // stores nothing.
                store.track(track.id)?.let {
                    store.update(it.copy(routePlaces = RoutePlaceFinder.encode(places), routePlacesVersion = 2))
                }
            }
        } finally {
            RoutePlaceFinder.running = false
            RoutePlaceFinder._working.value = null
        }
    }
}
