package com.braderio.trailog.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.MainActivity
import com.braderio.trailog.TrailogApp
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.photos.TrackPhoto
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Photos on the map and in the viewer, with the phone's gallery (MediaStore) held by [Gallery]. */
@RunWith(RobolectricTestRunner::class)
class PhotosTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TrailogApp = ApplicationProvider.getApplicationContext()
    private lateinit var gallery: Gallery
    private val media = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.ACCESS_MEDIA_LOCATION)

    @Before fun setUp() {
        resumeComposeDispatch()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        // Set up before app.onCreate(), as are the permissions, so both are in place when the app
        // starts.
        gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        app.getSharedPreferences("settings", 0).edit().putBoolean("featureTourDone", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.onCreate()
    }

    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get().also { compose.waitForIdle() }

    /** Starts a recording from the screen with the default name and walks north for three fixes. */
    private fun record() {
        compose.onNodeWithContentDescription(app.getString(R.string.record_start)).performClick()
        compose.onNodeWithText(app.getString(R.string.record_start)).performClick()
        listOf(47.0, 47.001, 47.002).forEach { gpsFix(app, it, 8.0); compose.waitForIdle() }
    }

    @Test fun thePhotosControlAsksForAccessAndLeadsToTheSettingsOnceDenied() {
        val activity = launch()
        record()
        compose.onNodeWithContentDescription(app.getString(R.string.map_show_photos)).performClick()
        compose.onNodeWithText(app.getString(R.string.photo_sheet_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.photo_allow_access)).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Only the images permission is checked; the request may hold others as well.
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in request.requestedPermissions)
        // Granted: the sheet closes and the photos are shown on the map.
        shadowOf(app).grantPermissions(*media)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        compose.waitForIdle()
        assertEquals(TrackPhotoStore.Access.ALL, TrackPhotoStore.access)
        compose.onNodeWithText(app.getString(R.string.photo_sheet_title)).assertDoesNotExist()
        compose.onNodeWithContentDescription(app.getString(R.string.map_hide_photos)).assertExists()
        // Taken back in the phone's settings: the control now explains and leads to the app's settings page.
        shadowOf(app).denyPermissions(*media)
        gpsFix(app, 47.003, 8.0)
        compose.waitForIdle()
        compose.onNodeWithContentDescription(app.getString(R.string.map_show_photos)).performClick()
        compose.onNodeWithText(app.getString(R.string.action_go_to_settings)).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page is addressed by the "package:" URI of this app.
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test fun aPhotoTakenWhileRecordingIsAPinThatOpensThePanelAndTheViewerWhereItBecomesAWaypoint() {
        shadowOf(app).grantPermissions(*media)
        app.getSharedPreferences("photos", 0).edit().putBoolean("asked", true).commit()
        val activity = launch()
        record()
        val track = AppServices.recorder.track.value!!
        // Taken beside the track while recording: its own GPS places it (the default matching, within 500 m).
        gallery.add(app, track.startDate + 3_000, 47.0015 to 8.001)
        val photo = awaitPhoto(track)
        // The pin stands above the photo's place on the map; a tap opens the panel.
        var map: MapLibreMap? = null
        mapView(activity).getMapAsync { map = it }
        compose.waitForIdle()
        // The tap lands 32 dp above the photo's place on the map; density converts that to pixels.
        val at = map!!.projection.toScreenLocation(LatLng(photo.coordinate.latitude, photo.coordinate.longitude))
        val density = activity.resources.displayMetrics.density
        compose.onRoot().performTouchInput { click(Offset(at.x, at.y - 32 * density)) }
        compose.waitForIdle()
        compose.onNodeWithText(app.getString(R.string.card_make_waypoint)).assertExists()
        // A tap on the photo opens the viewer; "make waypoint" there puts a waypoint where it was taken.
        compose.onNodeWithText(DateFmt.format("yMMMdjm", photo.date)).performClick()
        // A single tap counts once no second one follows.
        compose.mainClock.advanceTimeBy(500)
        compose.waitForIdle()
        // The panel behind the viewer shows the same text; restricting the match to the dialog
        // picks the viewer's button.
        compose.onNode(hasText(app.getString(R.string.card_make_waypoint)) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        val waypoint = AppServices.store.waypoints.value.single()
        assertEquals(listOf(photo.coordinate.latitude, photo.coordinate.longitude, track.id, photo.date),
            listOf(waypoint.latitude, waypoint.longitude, waypoint.trackId, waypoint.time))
        assertEquals(waypoint.id, AppServices.navigation.editingNewWaypointId)
        // The viewer has closed; the new waypoint's editor is open in its place.
        compose.onNode(isDialog()).assert(hasAnyDescendant(hasText(app.getString(R.string.done))))
        AppServices.navigation.editingNewWaypointId = null
        compose.waitForIdle()
    }

    @Test fun aPhotoAddedToATrackBelongsToItWhenAndWhereverItWasTaken() {
        shadowOf(app).grantPermissions(*media)
        app.getSharedPreferences("photos", 0).edit().putBoolean("asked", true).commit()
        launch()
        record()
        val track = AppServices.recorder.track.value!!
        // An hour before the start and some 130 km away: neither time nor place matches it to the track.
        val id = gallery.add(app, track.startDate - 3_600_000, 48.0 to 9.0)
        // About 2 s of idling, so the store has had its chance to match the photo before the list
        // is checked.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(emptyList<TrackPhoto>(), TrackPhotoStore.photos(track))
        // The URI ends with the gallery's _id, which Gallery.openFile turns into the file name.
        TrackPhotoStore.add(track, Uri.parse("content://media/external/images/media/$id"))
        assertEquals(id, awaitPhoto(track).id)
    }

    /** The gallery's change reaches the store, which matches the photo to the recording. */
    private fun awaitPhoto(track: com.braderio.trailog.model.Track): TrackPhoto {
        // At most 400 turns of about 20 ms each, so the wait gives up after roughly 8 s.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // Reads the recorder's current track rather than [track]. Waiting continues until
            // exactly one photo has matched.
            TrackPhotoStore.photos(AppServices.recorder.track.value!!)?.singleOrNull()?.let { return it }
            Thread.sleep(20)
        }
        fail("no photo matched to ${track.name}")
        // fail() returns nothing in Kotlin's view, so the throw gives the function its return
        // type.
        throw AssertionError()
    }

    private fun mapView(activity: MainActivity): MapView {
        fun find(v: android.view.View): MapView? = v as? MapView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }
}

/**
 * The phone's gallery: MediaStore's files table (the columns the photo store reads) in an
 * in-memory database; each item's content is a small file.
 */
class Gallery : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database that lives as long as this provider.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, datetaken INTEGER, date_modified INTEGER," +
            " duration INTEGER, width INTEGER, height INTEGER, bucket_display_name TEXT)")
        return true
    }

    /** A photo taken at [date] ("Camera" album, 4000 × 3000), with its EXIF position [at]; the gallery tells its watchers. */
    fun add(app: TrailogApp, date: Long, at: Pair<Double, Double>): Long {
        val id = db.insert("files", null, ContentValues().apply {
            // datetaken is in milliseconds and date_modified in seconds, as MediaStore keeps them.
            put("media_type", 1); put("datetaken", date); put("date_modified", date / 1000)
            put("width", 4000); put("height", 3000); put("bucket_display_name", "Camera")
        })
        // ExifInterface writes into an existing file, so the file is created before its attributes
        // are saved.
        val file = File(context!!.cacheDir, "photo$id.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        ExifInterface(file).apply { setLatLong(at.first, at.second); saveAttributes() }
        // Watchers of the external files URI are told of the new item.
        app.contentResolver.notifyChange(MediaStore.Files.getContentUri("external"), null)
        return id
    }

    /**
     * The uri is not looked at; every query reads the one table.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        db.query("files", projection, selection, args, null, null, sort)

    /**
     * The last path segment is the item's _id, which names its file. The file opens read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "photo${uri.lastPathSegment}.jpg"), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String = "image/jpeg"
    /**
     * Nothing is written through the provider; items enter only through add().
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
