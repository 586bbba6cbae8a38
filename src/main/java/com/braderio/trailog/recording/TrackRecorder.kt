package com.braderio.trailog.recording

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.location.MotionWatcher
import com.braderio.trailog.model.GeoPoint
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.TrackLine
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import java.time.ZoneId
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Turns location fixes into points while a recording is active.
 */
class TrackRecorder(
    private val context: Context,
    internal val store: TrackStore,
    private val location: LocationService,
    private val settings: Settings,
) {
    enum class State { IDLE, RECORDING, PAUSED, AUTO_PAUSED }

    private val _state = MutableStateFlow(State.IDLE)
    val state: StateFlow<State> = _state.asStateFlow()

    private val _track = MutableStateFlow<Track?>(null)
    val track: StateFlow<Track?> = _track.asStateFlow()

    /** Derived line for the view; rebuilt when a track is attached or finished. */
    var line: TrackLine = TrackLine(); private set
    private val _lineVersion = MutableStateFlow(0)
    val lineVersion: StateFlow<Int> = _lineVersion.asStateFlow()

    private val _currentSpeed = MutableStateFlow(0.0)
    val currentSpeed: StateFlow<Double> = _currentSpeed.asStateFlow() // m/s

    /** When the open running stretch began; null while paused. */
    private val _runningSince = MutableStateFlow<Long?>(null)
    val runningSince: StateFlow<Long?> = _runningSince.asStateFlow()

    private val motion = MotionWatcher(context)

    private val pending = mutableListOf<GeoPoint>()
    private var lastSave = 0L
    private var segment = 0
    private var distanceAnchor: Location? = null
    private var altitudeReference: Double? = null
    /** Time of the last recorded point; becomes the track's end on finish. */
    private var lastPointTime: Long? = null

    // Auto-Pause.
    private var autoPauseHeld = false     // resumed by hand — hold off the idle timer
    private var moveAnchor: Location? = null
    private var lastMovement: Long? = null
    internal val main = Handler(Looper.getMainLooper())
    private val stillWatch = StillWatch()

    /** When the GPS was last put to low power. */
    private var sleptAt = 0L
    /** When the GPS was last woken from low power while auto-paused. */
    private var gpsWokenAt: Long? = null

    private inner class StillWatch : Runnable {
        override fun run() {
            pauseIfStill(System.currentTimeMillis())
            // Keep checking while recording.
            if (_state.value == State.RECORDING)
                // The loop ends once the state leaves RECORDING; resume and attach restart it.
                main.postDelayed(this, 2000)
        }
    }

    init {
        location.listeners[LocationService.Client.RECORDER] = { fix: Location, isUseful: Boolean ->
            _currentSpeed.value = if (fix.hasSpeed()) fix.speed.toDouble() else 0.0
            if (isUseful && _state.value == State.AUTO_PAUSED) wakeGPS(false)
            // Movement after an auto-pause resumes by itself: no hand-resume hold, and the still
            // check runs again.
            if (isUseful && _state.value == State.AUTO_PAUSED && isMoving(fix, 0.5)) {
                resume()
                autoPauseHeld = false
                main.removeCallbacks(stillWatch)
                main.postDelayed(stillWatch, 2_000)
            }
            if (isUseful && _state.value == State.RECORDING) record(fix)
        }
    }

    /** Start a new track, named [name] or, failing that, after the current date and time. */
    fun start(name: String? = null) {
        if (isActive) return
        val resolvedName = name?.trim()?.takeIf { it.isNotEmpty() }
            ?: L10n.str(R.string.track_default_name, DateFmt.format("yMdHm", System.currentTimeMillis()))
        // The new track starts running at once with the GPS at recording power.
        attach(store.createTrack(resolvedName, System.currentTimeMillis(), ZoneId.systemDefault().id), paused = false)
    }

    fun pause() {
        // Only a running or auto-paused recording can be paused by hand.
        when (_state.value) { State.RECORDING, State.AUTO_PAUSED -> {} else -> return }
        // Closes the stretch at the pause time, before the state change, so elapsed time stops
        // here.
        closeRunningStretch(System.currentTimeMillis())
        _state.value = State.PAUSED
        sleepGPS(false)
        save()
    }

    fun resume() {
        // Only a paused or auto-paused recording can be resumed.
        when (_state.value) { State.PAUSED, State.AUTO_PAUSED -> {} else -> return }
        // A hand resume from an auto-pause sets this hold, which keeps pauseIfStill from pausing
        // again until a new track is attached or the recorder resets.
        autoPauseHeld = _state.value == State.AUTO_PAUSED
        // Each resume opens a new segment so points on either side of a pause are not joined.
        segment += 1
        distanceAnchor = null // the jump while paused isn't distance
        _runningSince.value = System.currentTimeMillis()
        lastMovement = System.currentTimeMillis()
        _state.value = State.RECORDING
        wakeGPS(true)
        main.removeCallbacks(stillWatch)
        main.postDelayed(stillWatch, 2_000)
    }

    fun finish(): Track? {
        val final = _track.value ?: return null
        val now = System.currentTimeMillis()
        closeRunningStretch(now)
        save()
        // Reads the track again because closeRunningStretch and save replace the stored value.
        val latest = _track.value ?: final
        // The end time is the last recorded point, or now when no point was recorded.
        val finished = latest.copy(endDate = lastPointTime ?: System.currentTimeMillis(), isFinished = true)
        store.update(finished)
        reset()
        return store.track(finished.id)
    }

    /** Writes pending points and the running moving time to the store. */
    fun save() {
        // Set before the null check, so the save time moves even with no track.
        lastSave = System.currentTimeMillis()
        var current = _track.value ?: return
        if (pending.isNotEmpty()) {
            store.appendPoints(current.id, pending.toList())
            pending.clear()
        }
        val since = _runningSince.value
        if (since != null) {
            val now = System.currentTimeMillis()
            // Adds the seconds since the stretch began, then moves the stretch start to now so the
            // next save does not count the same time twice. Example: since 10 s ago and 100 s
            // stored gives 110 s.
            current = current.copy(movingTime = max(0.0, (now - since) / 1000.0) + current.movingTime)
            _runningSince.value = now
        }
        store.update(current)
        val stored = store.track(current.id)
        // Point count comes from the store after the append; the local copy is kept if the store
        // returns nothing.
        _track.value = current.copy(pointCount = (stored ?: current).pointCount)
    }

    /** Turns a useful fix into a point of the running track and updates the track's figures. */
    private fun record(fix: Location) {
        val current = _track.value ?: return
        val altitude = if (fix.hasAltitude()) fix.altitude else null
        val point = GeoPoint(
            fix.latitude, fix.longitude, altitude ?: 0.0, fix.time, fix.accuracy.toDouble(),
            // No altitude keeps the vertical accuracy at -1, as imported points do.
            if (altitude != null && fix.hasVerticalAccuracy()) fix.verticalAccuracyMeters.toDouble() else -1.0,
            if (fix.hasSpeed()) fix.speed.toDouble() else -1.0,
            if (fix.hasBearing()) fix.bearing.toDouble() else -1.0,
            segment,
        )
        pending += point
        lastPointTime = point.time
        line.append(point)
        _lineVersion.value++
        // Distance counts only for movement, measured from where the last movement ended, so
        // jitter while standing adds nothing.
        val moving = isMoving(fix, 0.5)
        var distance = current.distance
        if (moving) {
            lastMovement = System.currentTimeMillis()
            moveAnchor = fix
            distanceAnchor?.let { distance += fix.distanceTo(it) }
        }
        if (moveAnchor == null) moveAnchor = fix
        if (moving || distanceAnchor == null) distanceAnchor = fix
        var ascent = current.ascent
        var descent = current.descent
        if (altitude != null) {
            // The reference moves only on changes of 3 m or more, as in TrackExport.build.
            val reference = altitudeReference
            if (reference == null || altitude - reference >= 3.0) {
                if (reference != null) ascent += altitude - reference
                altitudeReference = altitude
            } else if (reference - altitude >= 3.0) {
                descent += reference - altitude
                altitudeReference = altitude
            }
        }
        _track.value = current.copy(
            distance = distance,
            maxSpeed = if (moving && fix.hasSpeed()) max(current.maxSpeed, fix.speed.toDouble()) else current.maxSpeed,
            ascent = ascent, descent = descent,
            minAltitude = altitude?.let { minOf(current.minAltitude ?: it, it) } ?: current.minAltitude,
            maxAltitude = altitude?.let { maxOf(current.maxAltitude ?: it, it) } ?: current.maxAltitude,
        )
        // Points reach the store every 30 s.
        if (System.currentTimeMillis() - lastSave >= 30_000) save()
    }

    fun isMoving(location: Location, floor: Double): Boolean {
        // Speed counts only where it clears its own accuracy; otherwise the
        // distance from the movement anchor decides.
        if (location.hasSpeed() &&
            location.speed >= floor &&
            (!location.hasSpeedAccuracy() || location.speed > location.speedAccuracyMetersPerSecond))
            return true
        // With no movement anchor yet, a fix without usable speed never counts as movement.
        val anchor = moveAnchor ?: return false
        // Without speed, the fix must lie at least 15 m from the anchor, or 1.5 times its accuracy
        // if that is larger. Example: accuracy 20 m needs 30 m; accuracy 8 m needs 15 m.
        return location.distanceTo(anchor) >= max(15.0, location.accuracy * 1.5)
    }

    fun pauseIfStill(now: Long) {
        if (!settings.autoPause.value || autoPauseHeld || _state.value != State.RECORDING) return
        val movedAt = lastMovement ?: return
        // Auto-pause needs 60 s with no movement since lastMovement. Example: last movement at
        // 10:00:00 and a check at 10:01:00 gives exactly 60 000 ms, which pauses; a check at
        // 10:00:59 does not.
        if (now - movedAt >= 60_000) {
            // Close the stretch at the last movement, not at the moment the
            // pause is noticed.
            closeRunningStretch(movedAt)
            _state.value = State.AUTO_PAUSED
            sleepGPS(true)
        }
    }

    fun orphanedTrack(): Track? {
        val unfinished = store.tracks.value.firstOrNull { !it.isFinished } ?: return null
        // The track now being recorded is not an orphan.
        return if (unfinished.id == _track.value?.id) null else unfinished
    }

    val isActive: Boolean get() = _state.value != State.IDLE

    private fun wakeGPS(force: Boolean) {
        if (force) {
            motion.stop()
            gpsWokenAt = null
            location.setPower(LocationService.Power.RECORDING)
            return
        }
        // Wakes only from low power while auto-paused; a useful fix in any other state changes
        // nothing.
        if (_state.value == State.AUTO_PAUSED &&
            location.power.value == LocationService.Power.LOW_POWER) {
            gpsWokenAt = System.currentTimeMillis()
            location.setPower(LocationService.Power.RECORDING)
        }
    }

    /**
     * Stand the GPS down to low power. When [autoPaused], hand motion detection
     * to the motion watcher, which wakes the GPS through the callback; otherwise
     * the motion watcher is stopped.
     */
    private fun sleepGPS(autoPaused: Boolean) {
        gpsWokenAt = null
        when {
            // Never trade coverage for battery we cannot see: without a
            // significant-motion sensor and without a permitted step counter
            // the GPS stays on.
            autoPaused && !motion.hasSignalOfMovement -> { motion.stop(); location.setPower(LocationService.Power.RECORDING) }
            else -> {
                location.setPower(LocationService.Power.LOW_POWER)
                sleptAt = System.currentTimeMillis()
                // The motion watcher's callback forces a full wake, which also stops the watcher.
                if (autoPaused) motion.start { wakeGPS(true) } else motion.stop()
            }
        }
    }

    private fun closeRunningStretch(at: Long) {
        val from = _runningSince.value
        val track = _track.value
        if (from != null && track != null)
            // Clamps the whole sum to zero, so a stretch end earlier than its start cannot drive
            // moving time below zero.
            _track.value = track.copy(movingTime = max(0.0, (at - from) / 1000.0 + track.movingTime))
        _runningSince.value = null
    }

    /** Moving time of the current track at [now], in seconds, including the open stretch. */
    fun elapsed(now: Long): Double {
        val track = _track.value ?: return 0.0
        val running = _runningSince.value
        // The open stretch counts only while running; paused states leave runningSince null and
        // add nothing.
        val live = running?.let { max(0.0, (now - it) / 1000.0) } ?: 0.0
        return track.movingTime + live
    }

    fun attach(track: Track, paused: Boolean) {
        val existing = store.points(track.id)
        _track.value = track
        pending.clear()
        lastPointTime = existing.lastOrNull()?.time
        line = TrackLine().also { pts -> existing.forEach { pts.append(it) } }
        _lineVersion.value++
        segment = (existing.lastOrNull()?.segment ?: -1) + 1
        distanceAnchor = null
        altitudeReference = existing.lastOrNull()?.altitude
        lastMovement = System.currentTimeMillis()
        autoPauseHeld = false
        moveAnchor = null
        // Removes any earlier check before posting so only one StillWatch loop runs.
        main.removeCallbacks(stillWatch)
        main.postDelayed(stillWatch, 2_000)
        context.startForegroundService(Intent(context, RecordingService::class.java))
        if (paused) {
            _runningSince.value = null
            _state.value = State.PAUSED
            sleepGPS(false) // paused: low-power GPS, motion watcher off
        } else {
            _runningSince.value = System.currentTimeMillis()
            _state.value = State.RECORDING
            location.setPower(LocationService.Power.RECORDING)
        }
    }

    private fun reset() {
        main.removeCallbacks(stillWatch)
        // Drop our GPS ask.
        location.powerRequests.remove(LocationService.Client.RECORDER)
        location.applyPower()
        motion.stop()
        gpsWokenAt = null
        _track.value = null
        pending.clear()
        lastPointTime = null
        line = TrackLine(); _lineVersion.value++
        _currentSpeed.value = 0.0
        _runningSince.value = null
        lastMovement = null
        autoPauseHeld = false
        moveAnchor = null
        distanceAnchor = null
        altitudeReference = null
        _state.value = State.IDLE
    }

}
