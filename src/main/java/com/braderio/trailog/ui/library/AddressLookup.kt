package com.braderio.trailog.ui.library

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.geo.PlaceLanguage
import com.braderio.trailog.geo.ReverseGeocoder
import com.braderio.trailog.model.Waypoint

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Lazy reverse-geocode of a waypoint's address into the address column.
 *
 * Flow:
 *   1. If the address already exists AND fits the active language -> nothing.
 *   2. If the address does not fit the active language, OR there is no address,
 *      fetch again.
 *   3. [tried] records one attempt per (waypoint, language); a lookup that
 *      returns nothing is removed again so it can be retried. Switching
 *      language gives a new key.
 */
internal object AddressLookup {
    /**
     * One mutex for the whole object, so only one lookup runs at a time across all waypoints.
     */
    private val mutex = Mutex()
    /**
     * Keys are (waypoint id, language). Insertion order is kept, and entries are removed only when
     * a lookup finds nothing.
     */
    private val tried = LinkedHashSet<Pair<Long, String>>()

    /**
     * Returns early without any network call when the address already fits, or when this waypoint
     * and language were already attempted.
     */
    suspend fun ensure(store: TrackStore, waypoint: Waypoint) {
        val lang = PlaceLanguage.current
        val key = waypoint.id to lang
        // Already fits the current language -> nothing to do.
        if (waypoint.address != null && PlaceLanguage.fits(waypoint.address)) return
        // Already tried for this language -> don't hammer.
        if (key in tried) return
        // Mark as attempted before waiting for the lock; only removed again
        // when the lookup returns nothing.
        tried += key
        // Callers queue here. The one-second pause at the end is spent while the lock is held, so
        // queued lookups start at least that far apart.
        mutex.withLock {
            // The address may have been filled meanwhile: re-read the current
            // state before fetching.
            val current = store.waypoint(waypoint.id) ?: return
            // Another caller may have stored a fitting address while this one waited for the lock.
            if (current.address != null && PlaceLanguage.fits(current.address)) return
            // The result is stored as returned, in whatever language the geocoder gives.
            val address = ReverseGeocoder.address(current.coordinate)
            if (address != null) {
                // re-read again to merge with whatever happened meanwhile
                val latest = store.waypoint(waypoint.id)
                if (latest != null) {
                    val updated = latest.copy(address = address)
                    // Only the address column changes meaning; every other field comes from the
                    // freshly read row, so edits made during the lookup are kept.
                    store.save(updated)
                }
            } else {
                tried -= key // nothing found: allow a retry
            }
            // Also runs after an empty result, so a retry is spaced the same way.
            delay(1100) // spacing between successive lookups
        }
    }
}
