/*
 * Turns stored tracks into GPX, KML or KMZ files in the app cache, and turns imported track files
 * into point lists with summary statistics. For export, points and waypoints are read from the
 * store on the IO dispatcher, GPX text is built inline, KML and KMZ are delegated to KMLExporter,
 * and the bytes go to write. For import, importUris opens each Uri, parses it with
 * TrackImport.parse, passes the result through build, and hands every result to the store in a
 * single import call. build walks segments in order and keeps running distance, timing, speed and
 * elevation state.
 */
package com.braderio.trailog.data

import android.content.ContentResolver
import android.content.Context
import android.location.Location
import android.net.Uri
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.util.GPXExporter
import com.braderio.trailog.util.KMLExporter
import com.braderio.trailog.util.ParsedTrack
import com.braderio.trailog.util.UnitSystem
import java.io.File
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TrackExport {

    /** 按所选格式导出一条轨迹，写入缓存目录并返回文件。 */
    suspend fun export(
        store: TrackStore,
        track: Track,
        format: ExportFormat,
        context: Context,
        units: UnitSystem
    ): File = withContext(Dispatchers.IO) {
        val points = store.points(track.id)
        // Waypoints are sorted by time so the wpt elements appear in chronological order.
        val waypoints = store.waypoints(track.id).sortedBy { it.time }
        when (format) {
            ExportFormat.GPX -> {
                // The initial capacity assumes about 100 characters per point plus a 1 KB header,
                // so 500 points reserve 51,024 characters.
                val sb = StringBuilder(points.size * 100 + 1024)
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"iTrailog\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n  <metadata>\n")
                sb.append("    <name>" + GPXExporter.escape(track.displayName) + "</name>\n")
                sb.append("    <time>" + GPXExporter.iso.format(Instant.ofEpochMilli(track.startDate)) + "</time>\n")
                sb.append("  </metadata>\n")
                waypoints.forEach { sb.append(GPXExporter.wpt(it)) }
                sb.append("  <trk>\n    <name>" + GPXExporter.escape(track.displayName) + "</name>\n")
                // groupBy keeps each segment's points in their stored order. Sorting the keys
                // writes the trkseg elements in ascending segment number, whatever order the
                // segments first appear in.
                val bySegment = points.groupBy { it.segment }
                for (segment in bySegment.keys.sorted()) {
                    sb.append("    <trkseg>\n")
                    for (point in bySegment.getValue(segment)) {
                        sb.append(GPXExporter.f("      <trkpt lat=\"%.7f\" lon=\"%.7f\">", point.latitude, point.longitude))
                        // 只有带可信高度的点才输出 <ele>
                        if (point.verticalAccuracy >= 0.0) {
                            // build stores -1.0 vertical accuracy for imported points that have no
                            // elevation, so those points are exported without an ele element
                            // instead of with a zero altitude.
                            sb.append(GPXExporter.f("<ele>%.1f</ele>", point.altitude))
                        }
                        sb.append("<time>")
                        sb.append(GPXExporter.iso.format(Instant.ofEpochMilli(point.time)))
                        sb.append("</time></trkpt>\n")
                    }
                    sb.append("    </trkseg>\n")
                }
                // The bytes are encoded as UTF-8 to match the encoding declared in the XML header.
                val bytes = sb.append("  </trk>\n</gpx>\n").toString().toByteArray(Charsets.UTF_8)
                write(context, track.displayName, format, bytes)
            }
            ExportFormat.KML -> {
                val bytes = KMLExporter.kml(track, points, waypoints, units).toByteArray(Charsets.UTF_8)
                write(context, track.displayName, format, bytes)
            }
            // KMZ wraps the same KML text as the KML branch, and KMLExporter.kmz returns the bytes
            // directly.
            ExportFormat.KMZ -> write(
                context, track.displayName, format,
                KMLExporter.kmz(KMLExporter.kml(track, points, waypoints, units))
            )
        }
    }

    /** 将字节写到 cacheDir/exports/<stem>.<ext>，返回所创建文件。 */
    private fun write(context: Context, stem: String, format: ExportFormat, bytes: ByteArray): java.io.File {
        val dir = java.io.File(context.cacheDir, "exports").apply { mkdirs() }
        // Path and wildcard characters become hyphens, so "Day 1: Ridge/Loop" becomes "Day 1-
        // Ridge-Loop". A name that trims to empty falls back to "iTrailog". Exporting the same
        // name again replaces the earlier file.
        val safe = stem.replace(Regex("[/\\\\:?%*|\"<>]"), "-").trim().ifEmpty { "iTrailog" }
        val dest = java.io.File(dir, "$safe.${format.extension}").also { f ->
            // 原子写：先写到旁路临时文件，成功后再 renameTo 覆盖目标。
            val tmp = java.io.File(dir, ".${f.name}.tmp")
            java.io.FileOutputStream(tmp).use { it.write(bytes) }
            if (!tmp.renameTo(f)) { f.delete(); tmp.renameTo(f) }
        }
        return dest
    }

    // 把解析出的轨迹转换成点列表，并计算距离、移动时间、最高速度和爬升/下降等统计。
    fun build(parsed: ParsedTrack): TrackImporter.Built {
        val pts = ArrayList<GeoPoint>(parsed.pointCount)
        var pauseSec = 0.0
        var maxSpeed = 0.0
        var ascent = 0.0
        var descent = 0.0
        var minAltitude: Double? = null
        var maxAltitude: Double? = null
        var lastAltitude: Double? = null
        var distanceMeters = 0.0
        var lastMovingTime: Long? = null
        var lastMovingDistance = 0.0
        var trackIndex = 0
        // 点计数跨所有分段累计，用于没有完整时间戳时合成时间
        var pointCounter = 0L
        // Timestamps are treated as all or nothing: if a single point has no time, every point
        // gets a synthetic time.
        val hasTimestamps = parsed.segments.all { segment ->
            segment.all { it.time != null }
        }
        // When the first point has no time, start comes from the current clock.
        val start = parsed.segments.firstOrNull()?.firstOrNull()?.time ?: System.currentTimeMillis()
        // With synthetic times, end equals start, so the reported duration is zero.
        val end = parsed.segments.lastOrNull()?.lastOrNull()?.time?.takeIf { hasTimestamps } ?: start
        parsed.segments.forEach { segment ->
            var previous: GeoPoint? = null
            segment.forEach { point ->
                val ts = if (hasTimestamps) point.time!! else start + pointCounter * 1_000L
                pointCounter++
                val sanitizedElevation = point.elevation ?: 0.0
                val current = GeoPoint(
                    point.latitude,
                    point.longitude,
                    sanitizedElevation,
                    ts,
                    5.0,
                    // TrailLog 不伪造 VAcc。点文件没有高度时保持 -1；有高度时给中等置信度。
                    if (point.elevation == null) -1.0 else 5.0,
                    -1.0, -1.0, trackIndex
                )
                pts.add(current)
                // previous is reset for each segment, so the gap between two segments adds no
                // distance.
                previous?.let { old ->
                    val result = floatArrayOf(0f)
                    Location.distanceBetween(old.latitude, old.longitude, current.latitude, current.longitude, result)
                    distanceMeters += result[0].toDouble()
                    val dt = (ts - old.time) / 1000.0
                    if (hasTimestamps && dt > 0) {
                        // A step counts toward pauseSec only when its gap is at most 120 s and its
                        // speed is at least 0.3 m/s. For example, 10 m in 20 s is 0.5 m/s, which
                        // adds 20 s.
                        if (dt <= 120.0 && result[0].toDouble() / dt >= 0.3) pauseSec += dt
                        // A gap longer than 120 s drops the speed window, and the next branch
                        // restarts it at this point.
                        if (dt > 120.0) lastMovingTime = null
                        lastMovingTime?.let { movingStart ->
                            val movingDt = (ts - movingStart) / 1000.0
                            // Speed is measured over windows of at least 5 s. For example, 40 m
                            // covered since a window start 8 s earlier gives 5 m/s, and the window
                            // then restarts here.
                            if (movingDt >= 5.0) {
                                maxSpeed = maxOf(maxSpeed, (distanceMeters - lastMovingDistance) / movingDt)
                                lastMovingTime = ts
                                lastMovingDistance = distanceMeters
                            }
                        } ?: run {
                            lastMovingTime = ts
                            lastMovingDistance = distanceMeters
                        }
                    }
                } ?: run {
                    // The first point of each segment opens a new speed window, so windows never
                    // span two segments.
                    if (hasTimestamps) {
                        lastMovingTime = ts
                        lastMovingDistance = distanceMeters
                    }
                }
                // Only points with an elevation affect the minimum, maximum, ascent and descent.
                // The reference altitude carries over between segments.
                point.elevation?.let { altitude ->
                    minAltitude = minOf(minAltitude ?: altitude, altitude)
                    maxAltitude = maxOf(maxAltitude ?: altitude, altitude)
                    val prev = lastAltitude
                    if (prev == null) {
                        lastAltitude = altitude
                    } else {
                        // 只有变化超过 3 米才计入爬升/下降并更新参考高度
                        val delta = altitude - prev
                        // The reference moves only after a change of at least 3 m. Going 100, 102,
                        // 104 adds 4 m of ascent at 104, and smaller wiggles add nothing.
                        if (delta >= 3.0) {
                            ascent += delta
                            lastAltitude = altitude
                        } else if (delta <= -3.0) {
                            descent -= delta
                            lastAltitude = altitude
                        }
                    }
                }
                previous = current
            }
            // This index is passed to each GeoPoint of the next segment.
            trackIndex++
        }
        // The totals are packaged together with the parsed name, waypoints and source.
        return TrackImporter.Built(start, end, pts, distanceMeters, pauseSec, maxSpeed, ascent, descent, minAltitude, maxAltitude, parsed.name, parsed.waypoints, parsed.source)
    }

    suspend fun importUris(uris: List<Uri>, resolver: ContentResolver, store: TrackStore): Int {
        val built = ArrayList<TrackImporter.Built>()
        var firstParseError: Exception? = null
        withContext(Dispatchers.IO) {
            uris.forEach { uri ->
                try {
                    // build runs inside use, so the stream is closed once parsing finishes. A null
                    // stream from the resolver skips the Uri without recording an error.
                    resolver.openInputStream(uri)?.use { built.add(build(TrackImport.parse(it))) }
                } catch (e: IllegalArgumentException) {
                    // Keep the first specific parse reason for a single-file import. For a
                    // multi-file import, one corrupt file must not block valid files.
                    if (firstParseError == null) firstParseError = e
                } catch (e: Exception) {
                    // 其他错误只跳过该文件
                }
            }
        }
        // The parse error is thrown only when no file produced a track. Otherwise it is passed to
        // the store together with the tracks that did build.
        if (built.isEmpty()) firstParseError?.let { throw it }
        val parseError = firstParseError
        // The returned count is whatever store.import reports.
        return withContext(Dispatchers.IO) { store.import(built, parseError) }
    }
}
