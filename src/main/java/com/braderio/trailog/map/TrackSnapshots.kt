/*
 * Returns a track thumbnail for a given size and map source, checking the in-memory LRU first,
 * then a PNG in the cache directory, and rendering only when both miss. A render makes three
 * dispatcher hops: the map snapshot on Main while holding the gate, the line and marker drawing on
 * Default, then the disk write on IO. Each result is stored in both caches under the same key.
 */
package com.braderio.trailog.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.LruCache

import com.braderio.trailog.model.LatLon

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 轨迹缩略图缓存：先查内存 LRU，再查磁盘 PNG，都没有时渲染地图快照并叠加轨迹线与起终点。
 */
object TrackSnapshots {
    private val memory = object : LruCache<String, Bitmap>(25165824) {
        // Sized in bytes, so the cache holds at most 24 MiB of bitmaps.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    // 地图快照渲染逐个进行
    private val gate = Mutex()

    /** 内存缓存与磁盘文件名共用的键 */
    fun key(trackId: Long, variant: Int, source: MapSource, w: Int, h: Int): String =
        "$trackId-$variant-${source.id}-${w}x$h"

    /**
     * The key hyphenates the track id, variant, source id and size, e.g. track 7, variant 2, 300
     * by 200 gives "7-2-<source id>-300x200".
     */
    suspend fun load(
        context: Context,
        id: Long,
        variant: Int,
        coords: List<LatLon>,
        source: MapSource,
        w: Int, h: Int,
        lineColor: Int,
        startColor: Int,
        endColor: Int,
        density: Float,
    ): Bitmap? {
        // An empty track returns null before touching either cache.
        if (coords.isEmpty()) return null
        val k = key(id, variant, source, w, h)
        memory.get(k)?.let { return it }

        val dir = File(context.cacheDir, "track-thumbs").apply { mkdirs() }
        val file = File(dir, "$k.png")

        // 内存未命中时先读磁盘缓存
        withContext(Dispatchers.IO) { if (file.exists()) BitmapFactory.decodeFile(file.path) else null }
            ?.let {
                // Promote the disk hit so later calls are served from memory; a file that fails to
                // decode falls through to a fresh render.
                memory.put(k, it)
                return it
            }

        // A null snapshot result returns null and caches nothing.
        val map = gate.withLock {
            withContext(Dispatchers.Main, TrackSnapshotsRenderClosure2(w, h, source, coords, context))
        } ?: return null
        // Overlays are drawn straight onto the snapshot bitmap, which becomes the returned and
        // cached result.
        val out = withContext(Dispatchers.Default) {
            with(map) {
                Canvas(bitmap).apply {
                    if (points.size > 1) {
                        val path = Path()
                        path.moveTo(points[0].x, points[0].y)
                        for (i in 1 until points.size) path.lineTo(points[i].x, points[i].y)
                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.STROKE // 只描边，不填充
                            strokeJoin = Paint.Join.ROUND // 折角处用圆弧连接
                            strokeCap = Paint.Cap.ROUND // 端点处用半圆
                            // 先描一圈半透明黑打底..
                            color = 0x66000000 // 半透明黑色描边打底
                            // The underlay is wider than the line, so at density 2 a 7 px dark
                            // stroke leaves 1.3 px showing on each side of the 4.4 px line.
                            strokeWidth = 3.5f * density
                            drawPath(path, this)
                            // 再描真路径，盖在打底上边
                            color = lineColor
                            strokeWidth = 2.2f * density
                            drawPath(path, this)
                        }
                    }
                    val dot = Paint(Paint.ANTI_ALIAS_FLAG)
                    val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
                    val start = points.first()
                    // 起点与终点：白色外圈，再叠彩色内点
                    drawCircle(start.x, start.y, 3.6f * density, ring)
                    dot.color = startColor
                    drawCircle(start.x, start.y, 2.6f * density, dot)
                    // A one-point track gets only the start marker.
                    if (points.size > 1) {
                        val end = points.last()
                        drawCircle(end.x, end.y, 3.6f * density, ring)
                        dot.color = endColor
                        drawCircle(end.x, end.y, 2.6f * density, dot)
                    }
                }
                bitmap
            }
        }
        memory.put(k, out)
        withContext(Dispatchers.IO) { // 同一条轨迹旧版本清掉
            // Deletes every other file for this track id, including other variants, sources and
            // sizes; the hyphen stops id 1 from matching id 12.
            file.parentFile?.listFiles { f -> f.name.startsWith("$id-") && f.name != file.name }
                ?.forEach { it.delete() }
            // Write failures are swallowed, and the bitmap is still returned.
            runCatching { file.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        return out
    }

    /**
     * Points are in bitmap pixels, in track order, so the first and last entries mark the start
     * and end.
     */
    class Snapshot(val bitmap: Bitmap, val points: List<PointF>)
}
