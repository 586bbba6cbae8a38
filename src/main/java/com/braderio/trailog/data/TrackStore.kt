/*
 * Keeps tracks, their recorded points and their waypoints in a local SQLite database, and mirrors
 * the track and waypoint tables in memory as state flows. Every write goes to the database first
 * and then re-reads the affected table through reloadTracks or reloadWaypoints, so the flows and
 * the track and waypoint lookups show the last write. Points are not cached: they are stored as
 * encoded blobs of at most CHUNK_SIZE points per row in the chunks table, keyed by track and
 * index, and are read back in index order. Trashing a track only sets deletedAt, which moves it
 * from tracks to trashed and hides its waypoints. Because reloadWaypoints reads _trashed,
 * reloadTracks has to run before it whenever both are called.
 */
package com.braderio.trailog.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.app.L10n
import com.braderio.trailog.util.DisplayNames
import com.itrailog.app.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TrackStore(context: Context) {
    /**
     * Opened with schema version 3; getting writableDatabase creates the file or runs
     * Helper.onUpgrade before any query here.
     */
    private val db = Helper(context, "trailog.db", null, 3).writableDatabase

    private val _tracks = MutableStateFlow<List<Track>>(emptyList())
    /** 活躍軌跡（已排除垃圾桶） */
    val tracks: StateFlow<List<Track>> = _tracks.asStateFlow()
    /**
     * Every track row, trashed ones included, ordered by startDate newest first; track(id)
     * searches this list, so it also finds trashed tracks.
     */
    var allTracks: List<Track> = emptyList()
        private set

    private val _trashed = MutableStateFlow<List<Track>>(emptyList())
    /**
     * Ordered by deletedAt, newest deletion first, not by startDate.
     */
    val trashed: StateFlow<List<Track>> = _trashed.asStateFlow()

    private val _waypoints = MutableStateFlow<List<Waypoint>>(emptyList())
    /** 活躍標記（已排除垃圾桶軌跡底下的路標） */
    val waypoints: StateFlow<List<Waypoint>> = _waypoints.asStateFlow()
    /**
     * Every waypoint, including those under trashed tracks, ordered by createdAt newest first; it
     * backs waypoints(trackId) and waypoint(id).
     */
    private var allWaypoints: List<Waypoint> = emptyList()

    init {
        // Must run before reloadWaypoints, whose filter reads the trashed list this fills.
        reloadTracks()
        reloadWaypoints()
    }

    /**
     * Only name, start, time zone and an unfinished flag are written; the other columns take the
     * table defaults (zero stats, pointCount 0, deletedAt NULL). The result is read back from the
     * reloaded cache, so those defaults are filled in.
     */
    fun createTrack(name: String, startDate: Long, timeZoneId: String?): Track {
        val cv = ContentValues().apply {
            put("name", name)
            put("startDate", startDate)
            put("isFinished", 0)
            put("timeZoneId", timeZoneId)
        }
        val id = db.insert("tracks", null, cv)
        reloadTracks()
        return track(id)!!
    }

    /**
     * Writes every editable column by id, but pointCount and deletedAt are not in the set. A stale
     * Track copy therefore cannot undo the count kept by replacePoints and appendPoints, and it
     * cannot restore a trashed track.
     */
    fun update(t: Track) {
        val cv = ContentValues().apply {
            put("name", t.name)
            put("startDate", t.startDate)
            put("endDate", t.endDate)
            put("isFinished", if (t.isFinished) 1 else 0)
            put("distance", t.distance)
            put("movingTime", t.movingTime)
            put("maxSpeed", t.maxSpeed)
            put("ascent", t.ascent)
            put("descent", t.descent)
            put("minAltitude", t.minAltitude)
            put("maxAltitude", t.maxAltitude)
            put("placeName", t.placeName)
            put("importedFrom", t.importedFrom)
            put("routePlaces", t.routePlaces)
            put("routePlacesVersion", t.routePlacesVersion)
            put("timeZoneId", t.timeZoneId)
        }
        db.update("tracks", cv, "id = ?", arrayOf(t.id.toString()))
        reloadTracks()
    }

    fun delete(id: Long) {
        // Chunks, waypoints and the track row are removed in one transaction, so if any delete
        // throws, none of them is committed.
        db.beginTransaction()
        try {
            db.delete("chunks", "trackId = ?", arrayOf(id.toString()))
            db.delete("waypoints", "trackId = ?", arrayOf(id.toString()))
            db.delete("tracks", "id = ?", arrayOf(id.toString()))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        reloadTracks(); reloadWaypoints()
    }

    /** 軟刪除：移進垃圾桶，記下刪除時間。 */
    fun moveToTrash(id: Long, deletedAt: Long = System.currentTimeMillis()) {
        // Chunks and waypoints stay in the database; waypoints are reloaded because their
        // visibility depends on the trashed set.
        db.execSQL("UPDATE tracks SET deletedAt = ? WHERE id = ?", arrayOf(deletedAt, id))
        reloadTracks(); reloadWaypoints()
    }

    fun restore(id: Long) {
        // Clearing deletedAt returns the track to tracks and its waypoints to waypoints.
        db.execSQL("UPDATE tracks SET deletedAt = NULL WHERE id = ?", arrayOf(id))
        reloadTracks(); reloadWaypoints()
    }

    fun rename(id: Long, name: String) {
        // Does nothing for an unknown id; otherwise it rewrites every editable column from the
        // cached copy.
        track(id)?.let { update(it.copy(name = name)) }
    }

    /**
     * Stores each built track, finished, with its points and waypoints; a file with waypoints only
     * adds them on their own. Returns how many tracks (or, without tracks, waypoints) were added.
     * [parseError], the first file that could not be read beside the ones that were, is not stored.
     */
    fun import(built: List<TrackImporter.Built>, parseError: Exception?): Int {
        var tracksAdded = 0
        var waypointsAdded = 0
        for (b in built) {
            // An entry with points becomes a finished track and its waypoints are linked to it; an
            // entry without points gives a null trackId, so its waypoints stand alone.
            val trackId = if (b.points.isNotEmpty()) {
                val created = createTrack(b.name ?: DisplayNames.automatic(b.start), b.start, null)
                // A second write is needed because createTrack only stores the name, start and
                // time zone; the statistics and the finished flag are set here.
                update(created.copy(
                    endDate = b.end, isFinished = true, distance = b.distance, movingTime = b.movingTime,
                    maxSpeed = b.maxSpeed, ascent = b.ascent, descent = b.descent,
                    minAltitude = b.minAltitude, maxAltitude = b.maxAltitude, importedFrom = b.source,
                ))
                // Copied into an ArrayList because replacePoints takes that type.
                replacePoints(created.id, ArrayList(b.points))
                tracksAdded++
                created.id
            } else null
            for (w in b.waypoints) {
                // The default name is numbered by the running count over the whole import, named
                // waypoints included: for example, an unnamed waypoint inserted after four others
                // gets number 5.
                db.insert("waypoints", null, Waypoint(
                    name = w.name ?: L10n.str(R.string.waypoint_default_name, waypointsAdded + 1),
                    latitude = w.latitude, longitude = w.longitude, elevation = w.elevation, time = w.time,
                    note = w.note, symbol = w.symbol, importedFrom = b.source, trackId = trackId,
                ).values())
                waypointsAdded++
            }
        }
        // Track reloads already happened in createTrack, update and replacePoints; waypoints were
        // inserted directly, so they are reloaded once here.
        reloadWaypoints()
        // For example, 2 tracks with 7 waypoints return 2, while 0 tracks with 7 waypoints return
        // 7.
        return if (tracksAdded > 0) tracksAdded else waypointsAdded
    }

    /**
     * Blobs come back sorted by idx; a track without chunks gives an empty list.
     */
    fun chunks(trackId: Long): List<ByteArray> =
        db.query(
            "chunks", arrayOf("data"), "trackId = ?", arrayOf(trackId.toString()),
            null, null, "idx",
        ).use { c -> buildList { while (c.moveToNext()) add(c.getBlob(0)) } }

    /**
     * Decodes each chunk in idx order and concatenates them into one list.
     */
    fun points(trackId: Long): ArrayList<TrackPoint> =
        chunks(trackId).flatMapTo(ArrayList()) { decode(it) }

    /** 把點切塊寫入；chunks/waypoints 均附在 track 底下，故只替換 chunks（保留路標）。 */
    fun replacePoints(trackId: Long, points: ArrayList<TrackPoint>) {
        // Delete and insert share one transaction, so a failure leaves the old chunks in place.
        db.beginTransaction()
        try {
            db.delete("chunks", "trackId = ?", arrayOf(trackId.toString()))
            // For example, 2500 points become chunks 0, 1 and 2 holding 1000, 1000 and 500 points;
            // an empty list writes no chunks and sets pointCount to 0.
            points.chunked(CHUNK_SIZE).forEachIndexed { idx, chunk ->
                db.insert("chunks", null, ContentValues().apply {
                    put("trackId", trackId)
                    put("idx", idx)
                    put("count", chunk.size)
                    put("data", encode(chunk))
                })
            }
            // Sets the total rather than adding to it, since all earlier chunks were just deleted.
            db.execSQL("UPDATE tracks SET pointCount = ? WHERE id = ?", arrayOf(points.size, trackId))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        reloadTracks()
    }

    /** Adds [points] after the stored ones: the last chunk is filled up to CHUNK_SIZE, the rest go into new chunks. */
    fun appendPoints(trackId: Long, points: List<TrackPoint>) {
        // An empty list returns before any transaction or reload.
        if (points.isEmpty()) return
        db.beginTransaction()
        try {
            var rest = points
            var next = 0
            // Only the chunk with the highest idx is read, because only it can have room left.
            db.rawQuery("SELECT idx, count, data FROM chunks WHERE trackId = ? ORDER BY idx DESC LIMIT 1", arrayOf(trackId.toString())).use { c ->
                if (c.moveToFirst()) {
                    val idx = c.getInt(0)
                    // New chunks are numbered after the last one; with no chunks stored, next
                    // stays 0.
                    next = idx + 1
                    // Room is taken from the stored count column, so that count has to match the
                    // number of points encoded in the blob.
                    val room = CHUNK_SIZE - c.getInt(1)
                    if (room > 0) {
                        // For example, a last chunk holding 700 points plus 500 new ones takes
                        // 300, reaching 1000, and the other 200 go into a new chunk at idx + 1.
                        val filled = decode(c.getBlob(2)) + rest.take(room)
                        db.execSQL("UPDATE chunks SET count = ?, data = ? WHERE trackId = ? AND idx = ?", arrayOf<Any>(filled.size, encode(filled), trackId, idx))
                        rest = rest.drop(room)
                    }
                }
            }
            rest.chunked(CHUNK_SIZE).forEachIndexed { i, chunk ->
                db.insert("chunks", null, ContentValues().apply {
                    put("trackId", trackId)
                    put("idx", next + i)
                    put("count", chunk.size)
                    put("data", encode(chunk))
                })
            }
            // Adds every appended point, whether it went into the filled chunk or into a new one.
            db.execSQL("UPDATE tracks SET pointCount = pointCount + ? WHERE id = ?", arrayOf<Any>(points.size, trackId))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        reloadTracks()
    }

    /**
     * Filters the cache, so waypoints of trashed tracks are included.
     */
    fun waypoints(trackId: Long): ArrayList<Waypoint> = allWaypoints.filterTo(ArrayList()) { it.trackId == trackId }

    fun insert(w: Waypoint): Waypoint {
        val id = db.insert("waypoints", null, w.values())
        reloadWaypoints()
        // Read back from the reloaded cache, so the result carries the new row id and stored
        // values.
        return waypoint(id)!!
    }

    /** Writes [w] over its row (found by id) and reloads the waypoints. */
    fun save(w: Waypoint) {
        // values() carries no id, so the id only picks the row and is never rewritten.
        db.update("waypoints", w.values(), "id = ?", arrayOf(w.id.toString()))
        reloadWaypoints()
    }

    fun deleteWaypoint(id: Long) {
        db.delete("waypoints", "id = ?", arrayOf(id.toString()))
        reloadWaypoints()
    }

    private fun reloadTracks() {
        // Re-queries the whole table on every write, so its cost grows with the number of tracks.
        val rows = db.query("tracks", null, null, null, null, null, "startDate DESC")
            .use { c -> buildList { while (c.moveToNext()) add(c.toTrack()) } }
        allTracks = rows
        val activeRows = rows.filter { it.deletedAt == null }
        _tracks.value = activeRows
        _trashed.value = rows.filter { it.deletedAt != null }.sortedByDescending { it.deletedAt }
    }

    private fun reloadWaypoints() {
        val rows = db.query("waypoints", null, null, null, null, null, "createdAt DESC")
            .use { c -> buildList { while (c.moveToNext()) add(c.toWaypoint()) } }
        allWaypoints = rows
        // 濾掉掛在垃圾桶軌跡底下的路標
        val trashedIds = _trashed.value.mapTo(HashSet()) { it.id }
        _waypoints.value =
            if (trashedIds.isEmpty()) allWaypoints else allWaypoints.filter { it.trackId !in trashedIds }
    }

    /**
     * Both lookups search the caches, include trashed items and return null when the id is absent.
     */
    fun track(id: Long) = allTracks.firstOrNull { it.id == id }
    fun waypoint(id: Long) = allWaypoints.firstOrNull { it.id == id }

    private class Helper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
        SQLiteOpenHelper(context, name, factory, version) {

        override fun onConfigure(db: SQLiteDatabase) {
            // Write-ahead logging lets reads proceed while a write transaction is open.
            db.enableWriteAheadLogging()
        }

        override fun onCreate(db: SQLiteDatabase) {
            // A fresh database gets the version 3 schema directly, deletedAt and timeZoneId
            // included, so onUpgrade only runs on older files.
            db.execSQL(
                """CREATE TABLE tracks (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    name TEXT NOT NULL,
                    startDate INTEGER NOT NULL,
                    endDate INTEGER,
                    isFinished INTEGER NOT NULL DEFAULT 0,
                    distance REAL NOT NULL DEFAULT 0,
                    movingTime REAL NOT NULL DEFAULT 0,
                    maxSpeed REAL NOT NULL DEFAULT 0,
                    ascent REAL NOT NULL DEFAULT 0,
                    descent REAL NOT NULL DEFAULT 0,
                    minAltitude REAL,
                    maxAltitude REAL,
                    placeName TEXT,
                    importedFrom TEXT,
                    routePlaces TEXT,
                    routePlacesVersion INTEGER NOT NULL DEFAULT 0,
                    pointCount INTEGER NOT NULL DEFAULT 0,
                    deletedAt INTEGER,
                    timeZoneId TEXT)""",
            )
            // The (trackId, idx) key allows each index at most once per track, which appendPoints
            // relies on when it numbers new chunks after the highest one.
            db.execSQL(
                """CREATE TABLE chunks (
                    trackId INTEGER NOT NULL,
                    idx INTEGER NOT NULL,
                    count INTEGER NOT NULL,
                    data BLOB NOT NULL,
                    PRIMARY KEY (trackId, idx))""",
            )
            // trackId is nullable so that waypoints can exist without a track.
            db.execSQL(
                """CREATE TABLE waypoints (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    name TEXT NOT NULL,
                    latitude REAL NOT NULL,
                    longitude REAL NOT NULL,
                    elevation REAL,
                    time INTEGER,
                    note TEXT,
                    symbol TEXT,
                    createdAt INTEGER NOT NULL,
                    importedFrom TEXT,
                    trackId INTEGER,
                    address TEXT)""",
            )
            // Speeds up the per-track waypoint delete in delete.
            db.execSQL("CREATE INDEX waypoints_track ON waypoints(trackId)")
        }

        /**
         * Steps run cumulatively: a version 1 file gets both columns, and a version 2 file gets
         * only timeZoneId.
         */
        override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {
            if (old < 2) db.execSQL("ALTER TABLE tracks ADD COLUMN deletedAt INTEGER")
            if (old < 3) db.execSQL("ALTER TABLE tracks ADD COLUMN timeZoneId TEXT")
        }
    }

    companion object {
        /**
         * Changing this affects only new writes; a stored chunk larger than a smaller new size
         * gives negative room in appendPoints, so it is left unfilled.
         */
        private const val CHUNK_SIZE = 1000

        /**
         * The three helpers turn SQL NULL into Kotlin null; getColumnIndexOrThrow throws if the
         * cursor lacks the column.
         */
        private fun Cursor.stringOrNull(col: String): String? {
            val i = getColumnIndexOrThrow(col)
            return if (isNull(i)) null else getString(i)
        }

        private fun Cursor.doubleOrNull(col: String): Double? {
            val i = getColumnIndexOrThrow(col)
            return if (isNull(i)) null else getDouble(i)
        }

        private fun Cursor.longOrNull(col: String): Long? {
            val i = getColumnIndexOrThrow(col)
            return if (isNull(i)) null else getLong(i)
        }

        /**
         * NULL columns fall back to the same defaults the schema declares; only id is required to
         * be non-null.
         */
        fun Cursor.toTrack() = Track(
            id = longOrNull("id")!!,
            name = stringOrNull("name") ?: "",
            startDate = longOrNull("startDate") ?: 0L,
            endDate = longOrNull("endDate"),
            isFinished = (longOrNull("isFinished") ?: 0L) != 0L,
            distance = doubleOrNull("distance") ?: 0.0,
            movingTime = doubleOrNull("movingTime") ?: 0.0,
            maxSpeed = doubleOrNull("maxSpeed") ?: 0.0,
            ascent = doubleOrNull("ascent") ?: 0.0,
            descent = doubleOrNull("descent") ?: 0.0,
            minAltitude = doubleOrNull("minAltitude"),
            maxAltitude = doubleOrNull("maxAltitude"),
            placeName = stringOrNull("placeName"),
            importedFrom = stringOrNull("importedFrom"),
            routePlaces = stringOrNull("routePlaces"),
            routePlacesVersion = (longOrNull("routePlacesVersion") ?: 0L).toInt(),
            pointCount = (longOrNull("pointCount") ?: 0L).toInt(),
            deletedAt = longOrNull("deletedAt"),
            timeZoneId = stringOrNull("timeZoneId"),
        )

        /**
         * A NULL latitude or longitude reads as 0.0, and a missing createdAt reads as 0.
         */
        fun Cursor.toWaypoint() = Waypoint(
            id = longOrNull("id")!!,
            name = stringOrNull("name") ?: "",
            latitude = doubleOrNull("latitude") ?: 0.0,
            longitude = doubleOrNull("longitude") ?: 0.0,
            elevation = doubleOrNull("elevation"),
            time = longOrNull("time"),
            note = stringOrNull("note"),
            symbol = stringOrNull("symbol"),
            createdAt = longOrNull("createdAt") ?: 0L,
            importedFrom = stringOrNull("importedFrom"),
            trackId = longOrNull("trackId"),
            address = stringOrNull("address"),
        )

        /**
         * The id is left out, so an insert gets a new autoincrement id and an update keeps the
         * row's id.
         */
        fun Waypoint.values() = ContentValues().apply {
            put("name", name)
            put("latitude", latitude)
            put("longitude", longitude)
            put("elevation", elevation)
            put("time", time)
            put("note", note)
            put("symbol", symbol)
            put("createdAt", createdAt)
            put("importedFrom", importedFrom)
            put("trackId", trackId)
            put("address", address)
        }
    }
}
