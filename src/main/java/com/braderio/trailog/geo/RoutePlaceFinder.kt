package com.braderio.trailog.geo

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Finds the named places along a track in the background and stores them with it, so
 * [places] only reads what is stored.
 */
object RoutePlaceFinder {
    /**
     * Main dispatcher, so the running flag and the state flows are set from one thread; heavy work
     * is moved off it by the pass itself.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Set to null by the pass when it ends, whether it finished or threw.
     */
    internal val _working = MutableStateFlow<Long?>(null)

    /** The track whose places are still being found — null once they are. */
    val working = _working.asStateFlow()

    /** How far the current pass has got, as (done, of). */
    internal val _progress = MutableStateFlow(0 to 0)
    /**
     * Starts at (0, 0); the pass resets it to (0, visits) and adds one per visit, so done never
     * exceeds of.
     */
    val progress = _progress.asStateFlow()

    /** Tracks already handled this session, with the place language they were handled in. */
    internal val localized = mutableSetOf<Pair<Long, String>>()

    /** Starts finding the places for [track] unless it has them or is already handled. */
    fun ensure(store: TrackStore, track: Track) {
        // A track with places stored in the current version, even an empty list, is never looked up again.
        if ((track.routePlaces != null && track.routePlacesVersion == 2) || (track.id to PlaceLanguage.current) in localized) return
        // Only one pass runs at a time; a call made while one runs is dropped, not queued, so the
        // caller must ask again later.
        if (!running) scope.launch(block = RoutePlaceFinderEnsureClosure(store, track))
    }

    internal var running = false

    /** The stored places, or null when there are none or they cannot be read. */
    fun places(track: Track): List<RoutePlace>? {
        // Places stored in any other version are treated as absent, and ensure redoes them.
        if (track.routePlacesVersion != 2) return null
        val json = track.routePlaces ?: return null
        // Any malformed entry or missing key drops the whole list to null rather than returning
        // part of it.
        return runCatching {
            val array = JSONArray(json)
            List(array.length()) { index ->
                val obj = array.getJSONObject(index)
                RoutePlace(
                    name = obj.getString("name"),
                    latitude = obj.getDouble("latitude"),
                    longitude = obj.getDouble("longitude"),
                    time = obj.getLong("time"),
                    stay = if (obj.has("stay")) obj.getDouble("stay") else null,
                )
            }
        }.getOrNull()
    }

    /**
     * Names the place at [at]: when [far], its coarse name unless that is only the country;
     * otherwise its POI, street or coarse name.
     */
    suspend fun label(at: LatLon, far: Boolean): String? {
        // Only a Failed outcome is retried; any other non-Found outcome yields null at once.
        var outcome = ReverseGeocoder.lookup(at)
        // A failed lookup is tried once more after a pause.
        if (outcome is ReverseGeocoder.Outcome.Failed) {
            delay(5_000)
            outcome = ReverseGeocoder.lookup(at)
        }
        val place = (outcome as? ReverseGeocoder.Outcome.Found)?.place
            ?: return null
        // Far: a coarse name equal to the country gives null, so the visit counts as unnamed.
        return if (far) place.coarse.takeIf { it != place.country } else place.poi ?: place.street ?: place.coarse
    }

    /**
     * The places as the JSON that [places] reads back. Keys:
     *  - name: the place
     *  - latitude / longitude: its coordinates
     *  - time: its time
     *  - stay: time spent there, when known
     */
    fun encode(places: List<RoutePlace>) = JSONArray(places.map { place ->
        JSONObject().put("name", place.name).put("latitude", place.latitude)
            .put("longitude", place.longitude).put("time", place.time)
            // Only a known stay is written.
            .also { entry -> place.stay?.let { entry.put("stay", it) } }
    }).toString()

    /** A stop on the track that may get a place name. */
    class Candidate(val coordinate: LatLon, val time: Long, val stay: Double?)
}
