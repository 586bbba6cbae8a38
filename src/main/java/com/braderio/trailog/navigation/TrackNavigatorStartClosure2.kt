package com.braderio.trailog.navigation

import android.location.Location
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the route of a navigation session off the main thread and puts it in place, unless the session is stale by then. */
class TrackNavigatorStartClosure2(
    private val session: Int,
    private val navigator: TrackNavigator,
    private val track: Track,
    private val reversed: Boolean,
    private val waypoints: List<Pair<String, LatLon>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The store read and the distance sums run on IO. The assignments below run back in the
        // caller's context.
        val built = withContext(Dispatchers.IO) {
            // The points are reversed before any sums, so distances along the route count from the
            // chosen starting end.
            val points = navigator.store.points(track.id).let { if (reversed) it.asReversed() else it }
            val route = points.map { it.coordinate }
            // cumulative[i] is the distance in metres from the first point to point i, and
            // cumulative[0] stays 0. Legs of 120 m and 80 m give 0, 120, 200.
            val cumulative = DoubleArray(route.size)
            // One-element buffer reused for every leg; distanceBetween writes the leg's length
            // into step[0].
            val step = FloatArray(1)
            for (i in 1 until route.size) {
                Location.distanceBetween(route[i - 1].latitude, route[i - 1].longitude, route[i].latitude, route[i].longitude, step)
                cumulative[i] = cumulative[i - 1] + step[0]
            }
            // Each waypoint sits at the distance along the route of its nearest point on it.
            val along = waypoints.mapNotNull { (name, at) ->
                TrackNavigator.nearest(at, route, cumulative, 0 until route.size - 1)?.let { name to it.along }
            }.sortedBy { it.second }
            // Points without altitude (vertical accuracy -1) stay out of the profile.
            val profile = points.indices.filter { points[it].verticalAccuracy >= 0 }
                .map { TrackNavigator.ProfilePoint(cumulative[it], points[it].altitude) }
            TrackNavigator.Built(route, cumulative, along, profile)
        }
        // A stop or a newer start while the route was built leaves it unused.
        if (navigator.session != session) return
        navigator.route = built.route
        navigator.cumulative = built.cumulative
        navigator.waypointsAlong = built.waypoints
        navigator.profile = built.profile
        // An empty route gives a total of 0 and no end coordinate.
        navigator.total = built.cumulative.lastOrNull() ?: 0.0
        navigator.remaining = navigator.total
        navigator.endCoordinate = built.route.lastOrNull()
        // ON_ROUTE is set only after the route and all its figures are in place.
        navigator.state = TrackNavigator.State.ON_ROUTE
        // The newest known position places the user on the route at once, searching all of it.
        navigator.location.latest.value?.let { navigator.update(it, true) }
    }
}
