/*
 * Checks that the application's start sets up every service and the photo store, and that a later
 * onCreate purges tracks trashed more than a week ago while keeping newer ones.
 */
package com.braderio.trailog

import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.photos.TrackPhotoStore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrailogAppTest {
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()

    @Test fun startSetsEveryServiceAndPurgesWeekOldTrash() {
        // The manifest's application ran onCreate to its last step.
        with(AppServices) { listOf(settings, compass, location, navigator, store, recorder).forEach(::assertNotNull) }
        assertSame(app, TrackPhotoStore.app)

        val day = 86_400_000L
        val now = System.currentTimeMillis()
        val seed = TrackStore(app)
        // Trashed eight days ago, past the week, so onCreate is expected to purge it; the recent
        // track below was trashed six days ago and must stay.
        val old = seed.createTrack("old", now - 10 * day, null).also { seed.moveToTrash(it.id, now - 8 * day) }
        val recent = seed.createTrack("recent", now - 10 * day, null).also { seed.moveToTrash(it.id, now - 6 * day) }
        app.onCreate()
        // allTracks still lists the trashed recent track, and filtering on the two ids ignores any
        // other tracks already in the database.
        assertEquals(listOf(recent.id), AppServices.store.allTracks.map { it.id }.filter { it == old.id || it == recent.id })
    }
}
