/*
 * Checks TrackStore's trash cycle and how it stores points in chunks of at most a thousand,
 * reading them back through chunks and the package's decode. Each test starts from a fresh
 * TrackStore over the app context, and a second TrackStore built from the same context shows what
 * was written to the database rather than kept in the first store's cache.
 */
package com.braderio.trailog.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.L10n
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Waypoint
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackStoreTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: TrackStore

    @Before fun setUp() { L10n.app = ctx; store = TrackStore(ctx) }

    /**
     * Points differ by latitude and time, and segment it / 1000 stays 0 up to 1000 points, so
     * lists can be compared element by element.
     */
    private fun points(n: Int) = ArrayList((0 until n).map { GeoPoint(it * 1e-5, 1.0, 2.0, it.toLong(), 3.0, -1.0, -1.0, -1.0, it / 1000) })
    private fun waypoint(trackId: Long?) = store.insert(Waypoint(name = "W", latitude = 1.0, longitude = 2.0, elevation = null, time = null, trackId = trackId))

    @Test fun trashRestoreAndDelete() {
        val t = store.createTrack("A", 1000, null)
        store.replacePoints(t.id, points(5))
        val (own, loose) = waypoint(t.id) to waypoint(null)

        // Trashing hides the track and its own waypoint from the live lists but leaves the loose
        // waypoint visible.
        store.moveToTrash(t.id)
        assertTrue(store.tracks.value.isEmpty())
        assertEquals(listOf(t.id), store.trashed.value.map { it.id })
        assertEquals(listOf(loose.id), store.waypoints.value.map { it.id })

        store.restore(t.id)
        assertEquals(listOf(t.id), store.tracks.value.map { it.id })
        assertTrue(store.trashed.value.isEmpty())
        assertEquals(setOf(own.id, loose.id), store.waypoints.value.map { it.id }.toSet())

        store.delete(t.id)
        // A new TrackStore reads only the database, so it shows that the deletion was written and
        // not only cached.
        for (s in listOf(store, TrackStore(ctx))) {  // the cache and what is left in the database
            assertNull(s.track(t.id))
            assertEquals(0, s.chunks(t.id).size + s.waypoints(t.id).size)
            assertEquals(listOf(loose.id), s.waypoints.value.map { it.id })
        }
    }

    @Test fun appendFillsTheLastChunkFirst() {
        val t = store.createTrack("Grow", 0, null)
        store.replacePoints(t.id, points(700))
        store.appendPoints(t.id, points(1500))
        // The first 300 appended points top the 700-point chunk up to 1000, the next 1000 make a
        // new chunk and the last 200 start a third.
        assertEquals(listOf(700 + 300, 1000, 200), store.chunks(t.id).map { decode(it).size })
        assertEquals(2200, store.track(t.id)!!.pointCount)
        assertEquals(points(700) + points(1500), store.points(t.id))
    }

    @Test fun pointsAreStoredInChunksOfAThousand() {
        val t = store.createTrack("Long", 0, null)
        val pts = points(2500)
        store.replacePoints(t.id, pts)
        // 2500 points split into 1000, 1000 and 500.
        assertEquals(listOf(1000, 1000, 500), store.chunks(t.id).map { decode(it).size })
        assertEquals(pts, store.points(t.id))
        assertEquals(2500, store.track(t.id)!!.pointCount)

        store.replacePoints(t.id, ArrayList(pts.take(10)))  // a shorter list leaves no stale chunks
        assertEquals(pts.take(10), store.points(t.id))
        assertEquals(10, store.track(t.id)!!.pointCount)
    }
}
