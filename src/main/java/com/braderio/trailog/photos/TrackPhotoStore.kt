/*
 * Matches the device's gallery images and videos to a recorded track by capture time. For each
 * item it interpolates the track's position, distance along it and altitude at that moment, and
 * drops an item whose own GPS lies too far from the track, unless the match mode is TIME or the
 * item was added by hand. One string map, `locations`, caches EXIF dates, media locations,
 * QuickTime metadata and hand-added ids, and is persisted as key=value lines in
 * photo-locations.txt. photos() and near() return whatever is cached at once and start background
 * work on the IO scope, which bumps revision when done so views ask again. init must run first,
 * and gallery changes bump generation so that every cached match key stops matching.
 */
package com.braderio.trailog.photos

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.location.Location
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.braderio.trailog.app.AppServices
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * Finds the device's own photos that belong to a track, by capture time within the track's
 * span. The system gallery (MediaStore) is the index.
 *
 * - Matching is by time, plus GPS when the photo carries coordinates: a located photo must
 *   lie near the track to count.
 */
object TrackPhotoStore {

    /**
     * Set only by init; because it is lateinit, reading it earlier throws.
     */
    lateinit var app: Context

    /** Keeps the context, reads the persisted lookups back and watches the gallery for changes. */
    fun init(context: Context) {
        // The application context outlives any activity that might be passed in, so the singleton
        // can hold it.
        app = context.applicationContext
        // A missing or unreadable file is swallowed and leaves the map empty. Each line splits at
        // its first '=', so a value may contain '=' but a key may not; lines without '=' or
        // starting with one are skipped.
        runCatching {
            File(app.filesDir, "photo-locations.txt").forEachLine { line ->
                val eq = line.indexOf('=')
                if (eq > 0) locations[line.substring(0, eq)] = line.substring(eq + 1)
            }
        }
        // A burst of gallery changes re-matches tracks and rebuilds the nearby index once, after it settles.
        app.contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true,
            object : ContentObserver(android.os.Handler(android.os.Looper.getMainLooper())) {
                // Each change cancels the pending job and restarts the one-second wait, so a burst
                // of changes bumps generation and revision only once. The effect matches
                // changed(), except the write of locatedStale is delayed.
                override fun onChange(selfChange: Boolean) {
                    pendingChange?.cancel()
                    pendingChange = scope.launch {
                        delay(1_000)
                        generation++
                        locatedStale = true
                        _revision.value++
                    }
                }
            })
    }

    enum class Access { ALL, PARTIAL, DENIED, NOT_ASKED }

    private enum class Kind { ALL, IMAGES, VIDEOS }

    private class Media(val id: Long, val uri: Uri, val date: Long, val modified: Long,
                        val duration: Double?, val w: Int, val h: Int)

    /**
     * Recomputed on every read, in this order. On API 33+, a full image grant gives ALL even when
     * a partial grant also exists. On 34+, a user-selected grant gives PARTIAL. Below 33, the
     * storage grant gives ALL. Otherwise the "asked" preference separates DENIED from NOT_ASKED.
     */
    val access: Access
        get() {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.TIRAMISU &&
                granted(Manifest.permission.READ_MEDIA_IMAGES)
            ) return Access.ALL
            if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            ) return Access.PARTIAL
            if (sdk < Build.VERSION_CODES.TIRAMISU &&
                granted(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) return Access.ALL
            val asked = app.getSharedPreferences("photos", Context.MODE_PRIVATE)
                .getBoolean("asked", false)
            return if (asked) Access.DENIED else Access.NOT_ASKED
        }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED

    val canRead: Boolean
        get() = access == Access.ALL || access == Access.PARTIAL

    /** Bumped when photo results change, so open views re-query. */
    private val _revision = MutableStateFlow(0)
    val revision: StateFlow<Int> = _revision.asStateFlow()
    /**
     * The debounced job from the gallery observer, kept so the next change can cancel it.
     */
    var pendingChange: Job? = null

    /** track id → (fingerprint, photos). */
    private val cache = ConcurrentHashMap<Long, Pair<String, List<TrackPhoto>>>()
    /**
     * Ids with a match in flight. add() returns false when the id is already present, so repeated
     * calls launch no duplicate job.
     */
    private val loading: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    // Part of the cache key; bumping it invalidates every cached result.
    var generation = 0

    /** The photos for a track, or null if they can't be read yet (no permission / never looked). */
    fun photos(track: Track): List<TrackPhoto>? {
        val id = track.id
        val fingerprint = track.pointCount
        if (!canRead) return null

        val match = AppServices.settings.photoMatch.value
        // A recording track's key only changes every 50 points, so it isn't re-matched on
        // every new point.
        val drawn = if (track.endDate == null && !track.isFinished) fingerprint / 50 else fingerprint
        // Changing the match mode, the start date or generation also forces a new match.
        val key = "$drawn|${match.raw}|${track.startDate}|$generation"
        val cached = cache[id]
        // Only an exact key hit returns at once; anything else falls through to start a match.
        if (cached != null && cached.first == key) return cached.second

        if (loading.add(id)) {
            scope.launch {
                try {
                    val points = AppServices.store.points(id)
                    val result = place(points, track.startDate,
                        track.endDate ?: System.currentTimeMillis(), match, id)
                    // The cache is written before revision is bumped, so the query that follows
                    // the bump finds the new key.
                    cache[id] = key to result
                    saveLocations()
                    _revision.value++
                } finally {
                    // Runs even if matching throws, so a later call can try again.
                    loading.remove(id)
                }
            }
        }
        // While a match runs, this is the previous result under an older key, or null if the track
        // was never matched.
        return cached?.second
    }

    /**
     * Matches gallery items taken within five minutes of the track's span to the track:
     * each gets the track position, distance along it and altitude at its capture time.
     */
    private fun place(points: List<GeoPoint>, start: Long, end: Long, match: PhotoMatch, trackId: Long): List<TrackPhoto> {
        if (points.isEmpty()) return emptyList()
        // 300,000 ms is five minutes on each side of the span.
        val from = start - 300_000L
        val to = end + 300_000L
        // Images lacking a stored capture date get theirs from EXIF, so they're filtered here.
        val images = query("datetaken >= ? AND datetaken <= ?", arrayOf(from.toString(), to.toString()), Kind.IMAGES) +
            query("(datetaken IS NULL OR datetaken = 0)", null, Kind.IMAGES).filter { it.date in from..to }
        // Every video is queried and filtered afterwards, because query() may take a video's date
        // from its QuickTime metadata rather than datetaken.
        val videos = query(null, null, Kind.VIDEOS).filter { it.date in from..to }
        // Items the user added to the track count whenever they were taken.
        val added = added(trackId)
        // distinctBy keeps one copy of an item that is both in the window and added by hand.
        val media = (images + videos + added).distinctBy { it.id }.sortedBy { it.date }

        // Cumulative distance along the track at each point.
        val along = DoubleArray(points.size)
        // Example: three points 100 m apart give along = [0, 100, 200].
        for (i in 1 until points.size) {
            val a = points[i - 1].coordinate
            val b = points[i].coordinate
            val d = FloatArray(1)
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d)
            along[i] = along[i - 1] + d[0]
        }
        // Altitude is reported only if at least one point has a non-negative vertical accuracy.
        val hasAltitude = points.any { it.verticalAccuracy >= 0.0 }

        return media.mapNotNull { m ->
            val t = m.date
            val last = points.size - 1
            // Points must be sorted by time. Before the first point or after the last, the item is
            // clamped to that end. Otherwise the binary search finds the first point at or after
            // t, which is index 1 or higher, so lo - 1 is valid.
            val (onTrack, distance, altitude) = when {
                t <= points[0].time -> Triple(points[0].coordinate, 0.0, points[0].altitude)
                t >= points[last].time -> Triple(points[last].coordinate, along[last], points[last].altitude)
                else -> {
                    var lo = 0
                    var hi = last
                    while (lo < hi) {
                        val mid = (lo + hi) / 2
                        if (points[mid].time < t) lo = mid + 1 else hi = mid
                    }
                    val a = points[lo - 1]
                    val b = points[lo]
                    val span = (b.time - a.time).toDouble()
                    // Example: points at 10 s and 20 s with t at 15 s give f = 0.5, so position,
                    // distance and altitude lie halfway between them. Equal times give f = 0,
                    // which takes point a.
                    val f = if (span > 0.0) (t - a.time) / span else 0.0
                    Triple(
                        LatLon((b.latitude - a.latitude) * f + a.latitude,
                            (b.longitude - a.longitude) * f + a.longitude),
                        (along[lo] - along[lo - 1]) * f + along[lo - 1],
                        (b.altitude - a.altitude) * f + a.altitude,
                    )
                }
            }

            // Cached per item and modification time, so each file is read at most once until it
            // changes.
            var gps = location(m)
            if (gps != null) {
                // Closest track point recorded within ten minutes of the photo.
                var lo = 0
                var hi = points.size
                while (lo < hi) {
                    val mid = (lo + hi) / 2
                    // Finds the first point recorded at or after ten minutes before the photo; the
                    // loop below then scans up to ten minutes after it.
                    if (points[mid].time < t - 600_000L) lo = mid + 1 else hi = mid
                }
                var nearest = Double.POSITIVE_INFINITY
                var i = lo
                while (i < points.size && points[i].time <= t + 600_000L) {
                    val c = points[i].coordinate
                    val d = FloatArray(1)
                    Location.distanceBetween(gps.latitude, gps.longitude, c.latitude, c.longitude, d)
                    nearest = min(nearest, d[0].toDouble())
                    i++
                }
                // With no point in that twenty-minute window, the nearer of the track's two ends
                // is used instead.
                if (nearest == Double.POSITIVE_INFINITY) {
                    val first = points.first().coordinate
                    val toFirst = FloatArray(1)
                    Location.distanceBetween(gps.latitude, gps.longitude, first.latitude, first.longitude, toFirst)
                    val lastPoint = points.last().coordinate
                    val toLast = FloatArray(1)
                    Location.distanceBetween(gps.latitude, gps.longitude, lastPoint.latitude, lastPoint.longitude, toLast)
                    nearest = min(toFirst[0].toDouble(), toLast[0].toDouble())
                }
                // The radius defaults to 500 m. The negated test also drops the location when
                // nearest is NaN.
                if (!(nearest <= (match.radius ?: 500.0))) gps = null
            }

            // An item is kept if its GPS survived, or the mode is TIME, or it was added by hand.
            // Kept items without GPS sit at the interpolated track position. The offset is seconds
            // from the track start and can be as low as -300 for items in the leading window.
            if (gps == null && match != PhotoMatch.TIME && added.none { it.id == m.id }) null
            else TrackPhoto(m.id, m.uri, m.date, gps ?: onTrack, gps != null, distance,
                if (hasAltitude) altitude else null, (t - start) / 1000.0, m.duration, m.w, m.h)
        }
    }

    /** Adds the gallery item [uri] to [track]'s photos, wherever and whenever it was taken. */
    fun add(track: Track, uri: Uri) {
        // A URI without a numeric id, or with a negative one, is ignored.
        val id = runCatching { ContentUris.parseId(uri) }.getOrNull()?.takeIf { it >= 0 } ?: return
        val key = "a${track.id}"
        // Stored under "a<trackId>" as a comma list. Example: "12,40" plus 40 stays "12,40" after
        // distinct().
        locations[key] = ((locations[key]?.split(',') ?: emptyList()) + id.toString()).distinct().joinToString(",")
        // The file is not written here; the next background saveLocations() call does it.
        locationsDirty = true
        // This invalidates every track's cached match, not only this track's.
        changed()
    }

    /** The items added to the track [trackId] by hand ("a" keys of the persisted cache). */
    private fun added(trackId: Long): List<Media> {
        val ids = locations["a$trackId"]?.split(',')?.filter { it.isNotEmpty() } ?: return emptyList()
        // One placeholder per id, with the ids passed as bound arguments; Kind.ALL allows both
        // images and videos.
        return query("_id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray(), Kind.ALL)
    }

    /** The gallery or the access to it changed: every track is matched again and open views re-query. */
    fun changed() {
        // Makes every key built in photos() stale, and marks the nearby index for a rebuild on the
        // next near() call.
        generation++
        locatedStale = true
        _revision.value++
    }

    /**
     * Key forms: "a<track>" hand-added ids, "t<id>:<modified>" EXIF date, "q<id>:<modified>"
     * QuickTime data, "<id>:<modified>" location. A value of "-" records that nothing was found.
     */
    private val locations = ConcurrentHashMap<String, String>()
    /**
     * Set after every new entry; saveLocations() writes the file only while it is set.
     */
    private var locationsDirty = false

    private fun saveLocations() {
        // Serialises writers from concurrent background jobs. The whole map is rewritten each
        // time, and the flag is cleared before the write.
        synchronized(this) {
            if (!locationsDirty) return
            locationsDirty = false
            try {
                File(app.filesDir, "photo-locations.txt")
                    .writeText(locations.entries.joinToString("\n") { "${it.key}=${it.value}" })
            } catch (_: Throwable) {}
        }
    }

    /**
     * "-" means the item was looked up with no result; any other value is "lat,lon".
     */
    private fun decode(s: String): LatLon? =
        if (s == "-") null else s.split(',').let { LatLon(it[0].toDouble(), it[1].toDouble()) }

    /** Capture time from a photo's EXIF, for items MediaStore has no date for. */
    private fun exifDate(id: Long, modified: Long, uri: Uri, video: Boolean): Long? {
        // Videos never get a date from EXIF.
        if (video) return null
        // Including the modification time makes an edited file be read again.
        val key = "t$id:$modified"
        // A cached "-" does not parse as a number, so it returns null without opening the file
        // again.
        locations[key]?.let { return it.toLongOrNull() }
        val date = runCatching {
            app.contentResolver.openInputStream(uri)?.use { stream ->
                val exif = ExifInterface(stream)
                val raw = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
                // Locale.US keeps the digits parseable; the time is read in the device's default
                // time zone.
                raw?.let { SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(it)?.time }
            }
        }.getOrNull()
        // Failures are cached as "-" too, so they are not retried.
        locations[key] = date?.toString() ?: "-"
        locationsDirty = true
        return date
    }

    private fun location(media: Media): LatLon? {
        val key = "${media.id}:${media.modified}"
        locations[key]?.let { return decode(it) }
        // This returns before anything is cached, so once the permission is granted the item is
        // read for real.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !granted(Manifest.permission.ACCESS_MEDIA_LOCATION)
        ) return null
        val found = runCatching {
            // A non-null duration marks a video. Its QuickTime location is tried first, then the
            // platform metadata reader.
            if (media.duration != null) {
                quickTime(media.id, media.modified, media.uri)?.second ?: videoLocation(media.uri)
            } else {
                photoLocation(media.uri)
            }
        }.getOrNull()
        // 0,0 is what cameras write when they had no fix.
        val result = found?.takeIf { it.latitude != 0.0 || it.longitude != 0.0 }
        // A 0,0 result is stored as "-" like any other miss.
        locations[key] = if (result != null) "${result.latitude},${result.longitude}" else "-"
        locationsDirty = true
        return result
    }

    private class Located(val id: Long, val uri: Uri, val date: Long, val coordinate: LatLon,
                          val w: Int, val h: Int, val duration: Double?)

    /**
     * Allows one index build at a time. located stays null until the first build finishes, and
     * locatedStale is set by gallery changes.
     */
    @Volatile private var indexing = false
    @Volatile private var located: ArrayList<Located>? = null
    @Volatile var locatedStale = false
    private val nearbyCache = ConcurrentHashMap<String, List<TrackPhoto>>()

    /** Located gallery items within a kilometre of [point], nearest first; null until indexed. */
    fun near(point: LatLon): List<TrackPhoto>? {
        if (!canRead) return null
        // The stale flag is cleared before launching. Until the rebuild finishes, the old index
        // and cached results are still served.
        if ((located == null || locatedStale) && !indexing) {
            indexing = true
            locatedStale = false
            scope.launch {
                try {
                    // Scans every gallery item; each location read is cached, so a rebuild mostly
                    // reads the map.
                    located = query(null, null, Kind.ALL).mapNotNullTo(ArrayList()) { m ->
                        location(m)?.let { Located(m.id, m.uri, m.date, it, m.w, m.h, m.duration) }
                    }
                    // Cleared only after the new index is in place.
                    nearbyCache.clear()
                    saveLocations()
                    _revision.value++
                } finally {
                    indexing = false
                }
            }
        }
        val radius = 1000.0
        // The key rounds to six decimals and includes the radius.
        val key = "%.6f,%.6f,%.0f".format(point.latitude, point.longitude, radius)
        nearbyCache[key]?.let { return it }
        val all = located ?: return null
        // Cheap bounding-box check before the exact distance.
        val latSpan = radius / 111_000.0
        // latSpan is about 0.009° for 1 km. lonSpan widens with latitude: at 60° the cosine is
        // 0.5, giving about 0.018°. The 0.01 floor avoids a huge span near the poles.
        val lonSpan = radius / (max(cos(Math.toRadians(point.latitude)), 0.01) * 111_000.0)
        val hits = all.mapNotNull { p ->
            if (abs(p.coordinate.latitude - point.latitude) > latSpan ||
                abs(p.coordinate.longitude - point.longitude) > lonSpan
            ) return@mapNotNull null
            val d = FloatArray(1)
            Location.distanceBetween(point.latitude, point.longitude,
                p.coordinate.latitude, p.coordinate.longitude, d)
            val distance = d[0].toDouble()
            // Nearby items are marked as located, with no altitude and a time offset of -1.0.
            if (distance > radius) null
            else TrackPhoto(p.id, p.uri, p.date, p.coordinate, true, distance, null, -1.0,
                p.duration, p.w, p.h)
        }.sortedBy { it.distance }
        nearbyCache[key] = hits
        return hits
    }

    private fun photoLocation(uri: Uri): LatLon? {
        val resolver = app.contentResolver
        // Requesting the original file keeps EXIF GPS from being redacted. location() checks the
        // location permission before calling this.
        val original = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.setRequireOriginal(uri) else uri
        val latLong = resolver.openInputStream(original)?.use { ExifInterface(it).latLong } ?: return null
        return LatLon(latLong[0], latLong[1])
    }

    private fun query(selection: String?, args: Array<String>?, kind: Kind): ArrayList<Media> {
        // Media type 1 is an image and 3 is a video, per MediaStore; results come sorted by
        // datetaken.
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf("_id", "media_type", "datetaken", "date_modified", "duration", "width", "height",
            "bucket_display_name")
        val type = when (kind) {
            Kind.ALL -> "(media_type=1 OR media_type=3)"
            Kind.IMAGES -> "media_type=1"
            Kind.VIDEOS -> "media_type=3"
        }
        // The caller's selection is ANDed onto the type filter, and its args bind to the ?
        // placeholders.
        val where = if (selection != null) "$type AND $selection" else type
        val out = ArrayList<Media>()
        runCatching {
            app.contentResolver.query(uri, projection, where, args, "datetaken ASC")?.use { c ->
                while (c.moveToNext()) {
                    // Screenshots and screen recordings don't belong to a trail.
                    val bucket = c.getString(7) ?: ""
                    // Buckets whose name contains "Screen" in any case are skipped.
                    if (bucket.contains("Screen", ignoreCase = true)) continue
                    // A fixed list of further bucket names is skipped the same way.
                    if (listOf("\u622a\u5c4f", "\u622a\u56fe", "\u5f55\u5c4f",
                            "\u5c4f\u5e55\u5f55\u5236", "\u9304\u5f71", "\u87a2\u5e55")
                            .any { bucket.contains(it) }
                    ) continue
                    val id = c.getLong(0)
                    val video = c.getInt(1) == 3
                    val itemUri = ContentUris.withAppendedId(
                        if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    val modified = c.getLong(3)
                    // The date comes from the first of these that gives one: a video's QuickTime
                    // time, a positive datetaken, or an image's EXIF date. An item with none is
                    // skipped.
                    val date = (if (video) quickTime(id, modified, itemUri)?.first else null)
                        ?: c.getLong(2).takeIf { it > 0L }
                        ?: exifDate(id, modified, itemUri, video)
                        ?: continue
                    // Duration is converted from milliseconds to seconds; images get null, which
                    // is what later marks them as images.
                    out.add(Media(id, itemUri, date, modified,
                        if (video) c.getLong(4) / 1000.0 else null, c.getInt(5), c.getInt(6)))
                }
            }
        }.exceptionOrNull()?.let { Log.w("TrailogPhotos", "query failed", it) }
        return out
    }

    /** Capture time and position read from a video's QuickTime metadata, cached per item. */
    private fun quickTime(id: Long, modified: Long, uri: Uri): Pair<Long?, LatLon?>? {
        // The cached value is "-" when nothing is readable, otherwise "time|lat,lon", where either
        // part may be empty.
        val key = "q$id:$modified"
        val value = locations[key] ?: run {
            // The original file is readable below Q, or with the location permission; the result
            // is cached only then, so a redacted read is repeated once the permission exists.
            val original = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                granted(Manifest.permission.ACCESS_MEDIA_LOCATION)
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && original) MediaStore.setRequireOriginal(uri) else uri
            val info = runCatching {
                app.contentResolver.openFileDescriptor(source, "r")?.use { fd ->
                    FileInputStream(fd.fileDescriptor).channel.use { channel ->
                        QuickTimeMeta.moov(channel)?.let { QuickTimeMeta.parse(it) }
                    }
                }
            }.getOrNull()
            val encoded = if (info == null) "-" else {
                val where = info.location?.let { "${it.latitude},${it.longitude}" } ?: ""
                "${info.time ?: ""}|$where"
            }
            if (original) {
                locations[key] = encoded
                locationsDirty = true
            }
            encoded
        }
        if (value == "-") return null
        // limit 2 splits at the first '|'. Example: "123|" gives time 123 and no location.
        val parts = value.split('|', limit = 2)
        val time = parts[0].toLongOrNull()
        val where = parts[1].ifEmpty { null }?.let { decode(it) }
        return time to where
    }

    private fun videoLocation(uri: Uri): LatLon? {
        val retriever = MediaMetadataRetriever()
        try {
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.setRequireOriginal(uri) else uri
            retriever.setDataSource(app, source)
            // ISO 6709, e.g. "+12.3456-045.6789/".
            val iso = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION) ?: return null
            // Takes the first two signed numbers: "+12.3456-045.6789/" gives 12.3456 and -45.6789.
            // Any altitude after them is ignored.
            val m = Regex("""([+-]\d+(?:\.\d+)?)([+-]\d+(?:\.\d+)?)""").find(iso) ?: return null
            return LatLon(m.groupValues[1].toDouble(), m.groupValues[2].toDouble())
        } finally {
            // The retriever is released even when a read fails or returns early.
            retriever.release()
        }
    }

    // Gallery work runs here, off the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
