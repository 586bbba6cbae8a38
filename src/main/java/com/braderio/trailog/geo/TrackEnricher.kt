/*
 * Fills in place names and time zones for finished tracks, and a fastest speed for imported ones.
 * ensure checks what a track lacks and appends its id to the queue. One drain coroutine then takes
 * ids in order, looks up the name and zone from the track's first point, and writes each result
 * onto the freshest stored copy.
 */
package com.braderio.trailog.geo

import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 给已经完成的轨迹补上地点名和时区。
 *
 * 需要补的轨迹排进 [queue]，由单个协程一条条处理，每处理完一条歇一下，别连续猛打逆地理请求。
 * 逆地理或查时区失败的 id 记进 [failed]，本次进程里不再重新排队。
 *
 * 队列状态（queue/queued/failed/localized/running）只在主线程上动，不加锁。
 *
 * 地点名还要跟上当前生效的语言（[PlaceLanguage]）：已有的 placeName 跟当前语言对不上时，
 * 重新逆一次写回来。[localized] 记下哪些 (id, 语言) 已经为此排过队，同一种语言下每条轨只重排一次。
 */
internal object TrackEnricher {

    /**
     * SupervisorJob keeps a failing child from cancelling the scope and its other coroutines; the
     * Main dispatcher brings drain back to the main thread after each IO hop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val queue = ArrayDeque<Long>()
    /**
     * Mirrors queue for quick membership checks; drain removes the id as it dequeues it, so a
     * later ensure can enqueue it again.
     */
    private val queued = LinkedHashSet<Long>()
    /** 逆地理或查时区失败的 id，不再重新排队。 */
    private val failed = LinkedHashSet<Long>()
    /** 已经为某种语言重新排队复核过地点名的 (id, 语言)。 */
    private val localized = LinkedHashSet<Pair<Long, String>>()
    private var running = false

    fun ensure(store: TrackStore, track: Track) {
        if (!track.isFinished) return

        // 整包导入、最高速度还是 0 但有移动时长的轨迹，补算一次速度汇总。
        if (track.importedFrom != null && track.maxSpeed == 0.0 && track.movingTime > 0.0) {
            scope.launch { enrichImported(store, track) }
        }

        // 没有地点名的一律排队；地点名跟当前语言对不上、且还没在这个语言下排过的，也排队重新逆。
        // 时区没算过的同样排队。
        val placeName = track.placeName
        val needsName = placeName == null
            || (!PlaceLanguage.fits(placeName) && localized.add(track.id to PlaceLanguage.current))
        val needsZone = track.timeZoneId == null
        if (!needsName && !needsZone) return
        if (track.id in queued || track.id in failed) return
        queued += track.id
        queue.addLast(track.id)
        // Ids appended while a drain is running are picked up by its loop, which rechecks queue
        // each pass.
        if (!running) { running = true; scope.launch { drain(store) } }
    }

    private suspend fun enrichImported(store: TrackStore, track: Track) {
        // The fastest speed over 5 s windows, as the importer measures it.
        val fastest = withContext(Dispatchers.IO, TrackEnrichTask(store, track, 0)) as Double
        if (fastest == 0.0) return // 全程没有算得出速度 → 别写成「均速 0 km/h」误导人
        // 取最新快照再写：防御「补算途中被改过名字」这种并发交错，绝不把名字盖回去。
        val fresh = store.tracks.value.firstOrNull { it.id == track.id } ?: return
        store.update(fresh.copy(maxSpeed = fastest))
    }


    private suspend fun drain(store: TrackStore) {
        try {
            while (queue.isNotEmpty()) {
                val id = queue.removeFirst()
                queued -= id
                // A track with no points skips the pause and is not marked failed.
                val start = withContext(Dispatchers.IO) { store.points(id).firstOrNull()?.coordinate } ?: continue
                val t = store.track(id) ?: continue
                // 取最新快照再写：请求期间轨迹可能被改名/改备注，拿排队时那份旧 track 写回会把改动盖掉。
                if (t.placeName == null || !PlaceLanguage.fits(t.placeName)) {
                    val name = ReverseGeocoder.placeName(start)
                    if (name != null) {
                        store.track(id)?.let { store.update(it.copy(placeName = name)) }
                    } else {
                        // Even when the name fails, the zone is still tried in this pass.
                        failed += id
                    }
                }
                // 时区：查到就写，查不到记进 failed。
                if (t.timeZoneId == null) {
                    val zone = TripTimeZone.lookup(start)?.id
                    if (zone != null) store.track(id)?.let { store.update(it.copy(timeZoneId = zone)) }
                    else failed += id
                }
                // 每条之间歇一下：ensure 可能一次排了一串，别连续猛打逆地理请求。
                delay(1100)
            }
        } finally {
            // Also runs when a lookup throws; ids left in queue wait for the next ensure to
            // relaunch drain.
            running = false
        }
    }
}
