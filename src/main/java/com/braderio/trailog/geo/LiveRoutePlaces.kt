package com.braderio.trailog.geo

import android.location.Location
import com.braderio.trailog.model.LatLon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Labels places passed while recording: queued candidates are named through [RoutePlaceFinder],
 * one lookup per 1.1 s, and appended to [places].
 */
object LiveRoutePlaces {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  private var trackId: Long? = null

  private val _places = MutableStateFlow<List<RoutePlace>>(emptyList())
  val places = _places.asStateFlow()
  private val _working = MutableStateFlow(false)
  val working = _working.asStateFlow()

  private val queue = ArrayDeque<Pair<RoutePlaceFinder.Candidate, Boolean>>()

  private var nextAt = 0.0
  private var along = 0.0
  private var scanned = 0
  private var lastLookup: Pair<LatLon, String>? = null

  fun reset(id: Long) {
    if (trackId == id) return
    trackId = id
    _places.value = emptyList()
    queue.clear()
    nextAt = 0.0
    along = 0.0
    scanned = 0
    lastLookup = null
  }

  /** Resumes labelling for a track that is already being recorded. */
  fun resume(id: Long, km: Double, points: List<TrackPoint>) {
    // Already labelling this track, or work is still pending: resuming again would duplicate
    // queued candidates.
    if (trackId == id && (_working.value || queue.isNotEmpty())) return
    reset(id)
    along = km
    // Later observe calls scan only from here, so points before it are not searched again.
    scanned = if (points.isEmpty()) 0 else points.lastIndex
    MapViewport.all().forEach { vp ->
      val pair = RoutePlaceFinder.firstCandidateAlong(vp.bounds, 0.0, points) ?: return@forEach
      queue += pair.first to vp.precise
    }
    nextAt = along
    if (!_working.value && queue.isNotEmpty()) { _working.value = true; scope.launch { work(id) } }
  }

  /** Queues new candidates along the points recorded so far. */
  fun observe(id: Long, km: Double, points: List<TrackPoint>) {
    if (trackId != id) reset(id)
    along = km
    var added = false
    if (AppSettings.placeNamesForLines) {
      // A shorter point list than before (a restarted or trimmed track) would leave scanned past
      // the end; it is clamped back.
      if (scanned > points.lastIndex) scanned = max(points.lastIndex, 0)
      MapViewport.all().forEach { vp ->
        RoutePlaceFinder.firstCandidateAlong(vp.bounds, nextAt, points, startIndex = scanned)?.let {
          queue += it.first to vp.precise
          // The next candidate must lie at least targetGap km beyond this one, which spaces the
          // labels along the line.
          nextAt = it.first.alongKm + it.second.targetGap
          added = true
        }
      }
      scanned = points.lastIndex
    }
    if (added && !_working.value) { _working.value = true; scope.launch { work(id) } }
  }

  /** Names queued candidates in order, one lookup every 1.1 s; a candidate close to the last
   *  looked-up spot reuses that name instead of querying again. */
  private suspend fun work(id: Long) {
    try {
      // Stops as soon as the track changes, so names for an old track never reach a new one.
      while (queue.isNotEmpty() && trackId == id) {
        val (c, detailed) = queue.first()
        // Reuse radius in metres: 5000 for detailed (precise) candidates, 300 otherwise.
        val gap = if (detailed) 5000.0 else 300.0
        val name = lastLookup?.takeIf { (p, _) ->
          FloatArray(1).also { Location.distanceBetween(p.latitude, p.longitude, c.coordinate.latitude, c.coordinate.longitude, it) }[0] <= gap
        }?.second ?: run {
          val made = RoutePlaceFinder.label(c.coordinate, detailed)
          delay(1_100) // pace consecutive lookups
          made
        }
        // The track may have changed during the lookup or delay; the result is then dropped.
        if (trackId != id) return
        // The candidate stays queued, so the next pass started by observe retries it first.
        if (name == null) break // no name: stop this pass
        lastLookup = c.coordinate to name
        queue.removeFirst()
        val prev = _places.value.lastOrNull()
        // Consecutive candidates with the same name add only one entry.
        if (prev?.name != name)
          _places.value = _places.value + RoutePlace(name, c.coordinate.latitude, c.coordinate.longitude, c.time)
      }
    } finally {
      // Runs even on cancellation or exit, so a later observe or resume can start a new pass.
      _working.value = false
    }
  }
}
