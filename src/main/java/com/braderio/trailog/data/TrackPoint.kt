package com.braderio.trailog.data

import com.braderio.trailog.model.GeoPoint
import java.nio.ByteBuffer

/** A stored track point. */
typealias TrackPoint = GeoPoint

// One stored point: latitude, longitude, altitude, time, horizontal and vertical accuracy, speed,
// course (8 bytes each) and the segment number (4 bytes).
private const val POINT_BYTES = 8 * 8 + 4

/** Packs points into one chunk blob, in order. */
fun encode(points: List<TrackPoint>): ByteArray {
    // Each point takes 68 bytes, so 100 points need 6800; ByteBuffer is big-endian by default,
    // matching decode.
    val buffer = ByteBuffer.allocate(points.size * POINT_BYTES)
    for (p in points) {
        // The field order here must match the read order in decode exactly.
        buffer.putDouble(p.latitude).putDouble(p.longitude).putDouble(p.altitude).putLong(p.time)
            .putDouble(p.horizontalAccuracy).putDouble(p.verticalAccuracy).putDouble(p.speed).putDouble(p.course)
            .putInt(p.segment)
    }
    return buffer.array()
}

/** Unpacks a chunk blob written by [encode]. */
fun decode(data: ByteArray): List<TrackPoint> {
    val buffer = ByteBuffer.wrap(data)
    // The integer division drops a trailing partial record when the size is not a multiple of 68.
    return List(data.size / POINT_BYTES) {
        GeoPoint(
            buffer.double, buffer.double, buffer.double, buffer.long,
            buffer.double, buffer.double, buffer.double, buffer.double, buffer.int,
        )
    }
}

/** Unpacks this chunk blob; see [decode]. */
@JvmName("decodeBlob")
fun ByteArray.decode(): List<TrackPoint> = decode(this)
