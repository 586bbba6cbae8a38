package com.braderio.trailog.geo

import com.braderio.trailog.model.LatLon
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Short place names for the start and end points of day recordings, reverse-geocoded through
 * [ReverseGeocoder] and cached in memory per rounded coordinate and [PlaceLanguage].
 */
object DayEndpointNames {
  private const val MIN_INTERVAL_MS = 1100L
  private val cache = ConcurrentHashMap<String, String>()
  private val lock = Mutex()
  private var last = 0L

  /** Short name for [point] (cache hit is instant; a miss keeps lookups at least 1.1 s apart). Null = no resolvable place. */
  suspend fun name(point: LatLon): String? {
    // Rounding to three decimals (about 110 m of latitude) lets nearby points share a cached name,
    // e.g. 47.12345 and 47.12349 both key as "47.123".
    val key = String.format(Locale.US, "%.3f,%.3f|%s", point.latitude, point.longitude, PlaceLanguage.current)
    cache[key]?.let { return it }
    lock.withLock {
      // Checked again under the lock, because another caller may have filled the key while this
      // one waited.
      cache[key]?.let { return it }
      // Spacing is measured from the previous lookup's start, so a call 400 ms later waits 700 ms.
      val wait = MIN_INTERVAL_MS - (System.currentTimeMillis() - last)
      if (wait > 0) delay(wait)
      last = System.currentTimeMillis()
      // Only a found place is cached; failed or empty lookups are retried on the next call.
      return (ReverseGeocoder.lookup(point) as? ReverseGeocoder.Outcome.Found)?.place?.short
        ?.also { cache[key] = it }
    }
  }
}
