/*
 * Checks that TrackEnricher, using ReverseGeocoder, gives a finished stored track its place name
 * and time zone, with Robolectric's Geocoder replaced by a shadow that returns a fixed address.
 * The test seeds the address, stores a finished one-point track, resets the enricher's
 * process-wide state by reflection, asks it to enrich the track, and then polls the store while
 * idling the main looper.
 */
package com.braderio.trailog.geo

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.L10n
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesTest.AddressGeocoder::class])
class PlacesTest {
    /** Geocoder shadow that answers every reverse lookup, on any instance, with [address]. */
    @Implements(Geocoder::class)
    class AddressGeocoder {
        companion object {
            /**
             * It lives in the companion, so every Geocoder instance shares it; null makes every
             * lookup answer with an empty list.
             */
            var address: Address? = null
            /**
             * JvmStatic makes this shadow the static Geocoder.isPresent, so the code under test
             * finds a geocoder available.
             */
            @JvmStatic @Implementation fun isPresent() = true
        }

        /**
         * Shadows the listener form of getFromLocation and calls the listener at once, whatever
         * the coordinates or max.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(listOfNotNull(address))
    }

    @Test
    fun storedTrackGetsPlaceNameAndTimeZone() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        L10n.app = context
        ReverseGeocoder.init(context)
        AddressGeocoder.address = Address(Locale.US).apply {
            countryName = "United States"; countryCode = "US"; adminArea = "Colorado"
            locality = "Denver"; subLocality = "Capitol Hill"
        }
        val store = TrackStore(context)
        val id = store.createTrack("Walk", 1_700_000_000_000L, null).id
        store.replacePoints(id, arrayListOf(GeoPoint(39.73, -104.98, 1600.0, 1_700_000_000_000L, 5.0, 5.0, -1.0, -1.0, 0)))
        store.update(store.track(id)!!.copy(isFinished = true))

        // The enricher keeps its queue for the whole process; a screen test before this one may have left
        // its drain cut off in a pause (the looper is reset between tests), so it starts afresh here.
        TrackEnricher::class.java.getDeclaredField("running").apply { isAccessible = true }.setBoolean(null, false)
        // Reading these fields with get(null) means they are static, held for the whole process
        // rather than per store.
        listOf("queue", "queued", "failed").forEach {
            (TrackEnricher::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        }
        TrackEnricher.ensure(store, store.track(id)!!)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds; timeZoneId being set is the sign that the enrichment was
        // written back.
        while (store.track(id)!!.timeZoneId == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val track = store.track(id)!!
        // The expected name joins locality and subLocality; the country and the admin area do not
        // appear in it.
        assertEquals("Denver, Capitol Hill", track.placeName)
        assertEquals("America/Denver", track.timeZoneId)
    }
}
