/*
 * Follows a user's position along a stored track and keeps Compose state current for the UI.
 * start() ends any earlier session and sets a planned speed from the track. It also prepares the
 * notification channel and speech engine, then registers a navigation location listener at
 * recording power. Last, it launches a loader with the new session number. update() snaps each
 * usable fix to the route and refreshes remaining distance, ETA, route state with alerts and
 * vibration, target bearing, waypoints ahead and remaining climb. stop() bumps the session,
 * unregisters from location and clears every field.
 */
package com.braderio.trailog.navigation

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.media.AudioAttributes
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.braderio.trailog.app.L10n
import com.braderio.trailog.app.Settings
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.location.LocationService
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.model.displayName
import com.braderio.trailog.util.Measure
import com.braderio.trailog.util.bearing
import com.braderio.trailog.util.compassName
import com.braderio.trailog.util.distance
import com.itrailog.app.R

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Guides the user along a track: follows the position on the route,
 * detects leaving and rejoining it, estimates the remaining distance,
 * time and ascent, and raises alerts.
 */
class TrackNavigator(
    private val context: Context,
    internal val store: TrackStore,
    internal val location: LocationService,
    private val settings: Settings,
) {
    /**
     * update ignores fixes in IDLE and LOADING. In ARRIVED, the off-route and arrival checks are
     * skipped, but position, ETA and bearing keep updating.
     */
    enum class State { IDLE, LOADING, ON_ROUTE, OFF_ROUTE, ARRIVED }

    var state by mutableStateOf(State.IDLE)
        internal set

    var trackId: Long? by mutableStateOf(null)
        internal set
    var trackName by mutableStateOf("")
        internal set
    var reversed by mutableStateOf(false)
        internal set

    var total by mutableDoubleStateOf(0.0)        // along the route in metres
        internal set
    var remaining by mutableDoubleStateOf(0.0)
        internal set
    /**
     * Metres from the fix to its snapped point on the route, as returned by nearest.
     */
    var offRoute by mutableDoubleStateOf(0.0)     // distance to the route
        private set
    /**
     * Degrees in 0..360 from the fix. Off route it points at the snapped point, otherwise at a
     * point 30 m ahead, and it is null once 1 m or less remains.
     */
    var targetBearing: Double? by mutableStateOf(null)  // absolute bearing
        private set
    /** Estimated seconds until arrival. */
    var etaSeconds: Double? by mutableStateOf(null)
        private set
    /** Next waypoint ahead on the route. */
    var nextWaypoint: Ahead? by mutableStateOf(null)
        private set

    // UI state: route geometry, waypoints ahead and progress along the route
    var route: List<LatLon> by mutableStateOf(emptyList())
        internal set
    var upcoming: List<Ahead> by mutableStateOf(emptyList())
        private set
    var along by mutableDoubleStateOf(0.0)
        private set

    data class ProfilePoint(val along: Double, val altitude: Double)
    var profile: List<ProfilePoint> by mutableStateOf(emptyList())
        internal set
    var remainingAscent by mutableDoubleStateOf(0.0)
        private set
    /**
     * Line from the fix to its snapped route point, set only while OFF_ROUTE.
     */
    var rejoin: Pair<LatLon, LatLon>? by mutableStateOf(null)
        private set
    var endCoordinate: LatLon? by mutableStateOf(null)
        internal set

    /**
     * distance is metres from the current along position to the waypoint.
     */
    data class Ahead(val name: String, val distance: Double)

    /** 0..1, on how much of the route is done. */
    val progress: Double
        get() = if (total > 0) (1.0 - remaining / total).coerceIn(0.0, 1.0) else 0.0

    internal val alerts = NavigationAlerts(context, settings)

    /**
     * With SupervisorJob, a failing child coroutine does not cancel the others. Children start on
     * the main thread.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Distance along the route at each vertex, and waypoint names with
    // their distance along the route.
    internal var cumulative = DoubleArray(0)
    /**
     * Waypoint names paired with their distance along the route; update shows only those more than
     * 15 m ahead.
     */
    internal var waypointsAlong: List<Pair<String, Double>> = emptyList()
    /**
     * Metres per second. stop does not reset it, so a track failing the checks in start keeps the
     * last value.
     */
    internal var plannedSpeed = 1.2
    /**
     * Segment index of the last hit; it centres the local search window in update.
     */
    private var lastIndex = 0
    /**
     * elapsedRealtime when the fix first left the tolerance band, cleared once a fix is back
     * inside.
     */
    private var offSince: Long? = null
    /**
     * Starts at 0, so at a steady 1.0 m/s it runs 0.2, 0.36, 0.488, 0.59 and first exceeds 0.5 on
     * the fourth fix.
     */
    private var smoothedSpeed = 0.0   // exponentially smoothed
    /**
     * Incremented by start and stop; start hands the new value to its loader.
     */
    internal var session = 0

    internal class Built(
        val route: List<LatLon>, val cumulative: DoubleArray,
        val waypoints: List<Pair<String, Double>>,
        val profile: List<ProfilePoint>,
    )

    /**
     * Segment index, distance along the route and snapped point; nearest fills distance in metres.
     */
    class Hit(val index: Int, val along: Double, val point: LatLon) {
        var distance = 0.0
    }

    private fun buzz(strong: Boolean) {
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        // Strong: two 120 ms pulses 80 ms apart, with -1 meaning no repeat. Weak: one 80 ms pulse.
        val effect = if (strong) VibrationEffect.createWaveform(longArrayOf(0L, 120L, 80L, 120L), -1)
        else VibrationEffect.createOneShot(80L, VibrationEffect.DEFAULT_AMPLITUDE)
        try {
            vibrator.vibrate(effect)
        } catch (_: Throwable) {
        }
    }

    /** Starts a navigation session along [track], from its end when [reversed]. */
    fun start(track: Track, reversed: Boolean) {
        // Must run before fields are reassigned; it returns at once when already IDLE.
        stop()
        val current = ++session
        state = State.LOADING
        trackId = track.id
        trackName = track.displayName
        this.reversed = reversed
        val movingTime = track.movingTime
        // Needs over 60 s of moving time and positive distance. For example, 6000 m over 5000 s
        // gives 1.2, and 100 m over 3600 s is raised to the 0.3 floor.
        if (movingTime > 60.0) {
            val distance = track.distance
            if (distance > 0.0) {
                plannedSpeed = maxOf(0.3, distance / movingTime)
            }
        }
        val waypoints = store.waypoints(track.id).map { it.displayName to it.coordinate }
        // Notification channel and speech engine for the spoken alerts
        val channel = NotificationChannel("navigation", L10n.str(R.string.nav_channel_name), NotificationManager.IMPORTANCE_HIGH)
        channel.description = L10n.str(R.string.nav_channel_description)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        // The engine is created once and kept across sessions; stop only halts its current speech.
        if (alerts.tts == null) {
            val speech = TextToSpeech(context, NavigationAlertsLambda0(alerts))
            speech.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            speech.setOnUtteranceProgressListener(NavigationAlertsPrepareClosure3x1(alerts))
            alerts.tts = speech
        }
        val client = LocationService.Client.NAVIGATION
        // The request is stored before applyPower so the recalculation includes it. Keying by
        // NAVIGATION lets stop remove exactly these entries.
        location.powerRequests[client] = LocationService.Power.RECORDING
        location.applyPower()
        location.listeners[client] = TrackNavigatorLambda0(this)
        // The loader gets this session's number, the track, its direction and the waypoint list.
        scope.launch(block = TrackNavigatorStartClosure2(current, this, track, reversed, waypoints))
    }

    fun stop() {
        if (state == State.IDLE) return
        session++
        val client = LocationService.Client.NAVIGATION
        location.listeners.remove(client)
        location.powerRequests.remove(client)
        location.applyPower()
        // Removes the notification with id 2.
        alerts.context.getSystemService(NotificationManager::class.java).cancel(2)
        alerts.lastOffRoute = 0L
        alerts.tts?.stop()
        state = State.IDLE
        trackId = null
        trackName = ""
        route = emptyList()
        cumulative = DoubleArray(0)
        waypointsAlong = emptyList()
        upcoming = emptyList()
        profile = emptyList()
        remainingAscent = 0.0
        rejoin = null
        endCoordinate = null
        targetBearing = null
        etaSeconds = null
        nextWaypoint = null
        lastIndex = 0
        along = 0.0
        offSince = null
        smoothedSpeed = 0.0
        total = 0.0
        remaining = 0.0
        offRoute = 0.0
    }

    /** Feeds a new position fix; [relocate] skips the local search around
     *  the last known segment. */
    fun update(fix: Location, relocate: Boolean) {
        // Snapping needs at least one segment, so routes under two points are skipped.
        if (state == State.IDLE || state == State.LOADING || route.size < 2) return
        // Fixes without accuracy, or worse than 100 m, are dropped.
        if (!fix.hasAccuracy() || fix.accuracy > 100f) return
        val here = LatLon(fix.latitude, fix.longitude)
        val lastSegment = route.size - 1
        // Local window from 30 segments behind to 400 ahead, clamped; lastIndex 10 on a 1000-point
        // route gives segments 0 until 410.
        var hit = if (!relocate) nearest(
            here, route, cumulative,
            maxOf(0, lastIndex - 30) until minOf(lastSegment, lastIndex + 400),
        ) else null
        // Fall back to a search over the whole route after jumps
        if (hit == null || hit.distance > 150.0) {
            val global = nearest(here, route, cumulative, 0 until lastSegment)
            // The global hit replaces the local one only when at least 20 m nearer. With no local
            // hit the bound is infinite, so any global hit wins.
            if (global != null && global.distance < (hit?.distance ?: Double.POSITIVE_INFINITY) - 20.0) {
                hit = global
            }
        }
        // Null only when the searched range was empty.
        if (hit == null) return
        val point = hit.point
        lastIndex = hit.index
        along = hit.along
        offRoute = hit.distance
        remaining = maxOf(0.0, total - along)
        if (fix.hasSpeed()) {
            smoothedSpeed = smoothedSpeed * 0.8 + fix.speed * 0.2
        }
        val speed = if (smoothedSpeed > 0.5) smoothedSpeed else plannedSpeed
        etaSeconds = remaining / speed
        // Tolerance band widens with poor GPS accuracy
        val tolerance = maxOf(40.0, fix.accuracy * 1.5)
        if (state != State.ARRIVED) {
            if (offRoute > tolerance) {
                val now = SystemClock.elapsedRealtime()
                if (offSince == null) offSince = now
                val since = offSince
                // Only treat it as leaving the route after 8 s outside the band
                if (state == State.ON_ROUTE && since != null && now - since >= 8000L) {
                    state = State.OFF_ROUTE
                    buzz(true)
                    val measure: Measure = distance(offRoute, settings.units.value)
                    val heading = bearing(here, point)
                    // Rounds to eight 45° sectors: 350° gives 372.5/45 → 8, and 8 % 8 = 0 (north);
                    // 100° gives 2 (east).
                    val sector = ((heading + 22.5) / 45.0).toInt() % 8
                    alerts.post(
                        NavigationAlerts.Event.OffRoute(
                            "${measure.value} ${measure.unit}",
                            compassName(heading),
                            L10n.str(
                                intArrayOf(
                                    R.string.compass_full_n, R.string.compass_full_ne,
                                    R.string.compass_full_e, R.string.compass_full_se,
                                    R.string.compass_full_s, R.string.compass_full_sw,
                                    R.string.compass_full_w, R.string.compass_full_nw,
                                )[sector]
                            ),
                        )
                    )
                }
            } else {
                offSince = null
                // Rejoining requires being within 75 % of the band, for example 30 m when
                // tolerance is 40 m.
                if (state == State.OFF_ROUTE && offRoute < 0.75 * tolerance) {
                    state = State.ON_ROUTE
                    buzz(false)
                    alerts.post(NavigationAlerts.Event.BackOnRoute)
                }
            }
            // Checked after the off-route logic on the same fix. Within 30 m of the end and inside
            // the band counts as arrival, which then disables these checks.
            if (remaining <= 30.0 && offRoute <= tolerance) {
                state = State.ARRIVED
                buzz(false)
                alerts.post(NavigationAlerts.Event.Arrived(trackName))
            }
        }
        if (state == State.OFF_ROUTE) {
            targetBearing = bearing(here, point)
            rejoin = Pair(here, point)
        } else {
            targetBearing = if (remaining > 1.0) {
                // Aim at the point 30 m further along the route
                val target = minOf(maxOf(0.0, along + 30.0), total)
                // j is clamped to a valid segment, then walked forward and back until that segment
                // spans target.
                var j = maxOf(0, minOf(lastIndex, cumulative.size - 2))
                while (j < cumulative.size - 2 && cumulative[j + 1] < target) j++
                while (j > 0 && cumulative[j] > target) j--
                val segment = cumulative[j + 1] - cumulative[j]
                // A zero-length segment uses its start point.
                val t = if (segment > 0.0) (target - cumulative[j]) / segment else 0.0
                val lat = (route[j + 1].latitude - route[j].latitude) * t + route[j].latitude
                val lon = (route[j + 1].longitude - route[j].longitude) * t + route[j].longitude
                // Initial great-circle bearing from the fix to the target, shifted into 0..360.
                val phi1 = Math.toRadians(here.latitude)
                val phi2 = Math.toRadians(lat)
                val dLambda = Math.toRadians(lon - here.longitude)
                val y = sin(dLambda) * cos(phi2)
                val x = sin(phi2) * cos(phi1) - cos(dLambda) * (cos(phi2) * sin(phi1))
                (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
            } else null
            rejoin = null
        }
        // Keeps waypointsAlong order, so nextWaypoint is the first remaining entry of that list.
        upcoming = waypointsAlong
            .filter { it.second > along + 15.0 }
            .map { (name, at) -> Ahead(name, at - along) }
        nextWaypoint = upcoming.firstOrNull()
        // Sum the climbs ahead, ignoring changes below 3 m
        var reference: Double? = null
        var ascent = 0.0
        for (p in profile) {
            if (p.along < along) continue
            val ref = reference
            if (ref == null) {
                reference = p.altitude
                continue
            }
            if (p.altitude - ref >= 3.0) {
                ascent += p.altitude - ref
            } else if (!(ref - p.altitude >= 3.0)) {
                continue
            }
            reference = p.altitude
        }
        remainingAscent = ascent
    }

    companion object {
        /** Closest point of the path to [p] over the line segments in [range].
         *  Uses a flat, local metrical approximation (sufficient for
         *  offsets to the route). */
        internal fun nearest(
            p: LatLon, path: List<LatLon>, cumulative: DoubleArray, range: IntRange,
        ): Hit? {
            // Each index i in range needs i + 1 valid in both path and cumulative.
            if (path.size < 2 || range.isEmpty()) return null
            // Metres per degree, with longitude scaled by cos(latitude). Coordinates are made
            // relative to p, so p is the origin.
            val scaleX = 111320.0 * cos(Math.toRadians(p.latitude))
            val scaleY = 110540.0
            var bestD = Double.POSITIVE_INFINITY
            var best: Hit? = null
            for (i in range) {
                val ax = (path[i].longitude - p.longitude) * scaleX
                val ay = (path[i].latitude - p.latitude) * scaleY
                val bx = (path[i + 1].longitude - p.longitude) * scaleX
                val by = (path[i + 1].latitude - p.latitude) * scaleY
                val dx = bx - ax; val dy = by - ay
                val len2 = dx * dx + dy * dy
                // t projects the origin onto the segment, clamped to its ends; a zero-length
                // segment uses its start.
                val t = if (len2 > 0) (-(ax * dx + ay * dy) / len2).coerceIn(0.0, 1.0) else 0.0
                val d = (ax + t * dx).let { it * it } + (ay + t * dy).let { it * it }
                if (d < bestD) {
                    bestD = d
                    // The distance along the route is interpolated with the same t.
                    best = Hit(i, cumulative[i] + t * (cumulative[i + 1] - cumulative[i]),
                        LatLon(path[i].latitude + t * (path[i + 1].latitude - path[i].latitude),
                            path[i].longitude + t * (path[i + 1].longitude - path[i].longitude)))
                }
            }
            // bestD holds squared metres; the square root is taken once, for the winner.
            return best?.apply { distance = sqrt(bestD) }
        }
    }
}
