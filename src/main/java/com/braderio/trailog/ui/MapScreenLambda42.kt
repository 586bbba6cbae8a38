/*
 * Handles a tap on the map and turns the tapped LatLng into one selection: a waypoint, the user's
 * own location, or a track point found later in a coroutine. The steps run in a fixed order. First
 * a state is cleared and the navigation counter is bumped. Then the tap tolerance is worked out in
 * ground meters from the map scale. Next the rendered waypoint layers are queried, then the
 * distance to the current location is checked. If neither matches, the track search is launched.
 * The selection, location-selected and waypoint-id states are shared between the branches, and
 * each branch sets its own state and clears the ones it competes with.
 */
package com.braderio.trailog.ui

import android.graphics.RectF
import android.location.Location
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braderio.trailog.app.AppNavigation
import com.braderio.trailog.data.TrackStore
import com.braderio.trailog.map.MapController
import com.braderio.trailog.model.LatLon
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.TrackPointHit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng

// One class serves two lambdas: classId 0 handles a map tap, classId 1 fills the tracks list (kept in
// MapScreenLambdaBranches.kt, out of the build).
class MapScreenLambda42 private constructor(private val classId: Int, private val nav: AppNavigation, private val controller: Any?, private val scope: Any?, private val clearedState: State<*>, private val locationState: State<*>, private val selectionState: Any?, private val locationSelectedState: Any?, private val waypointIdState: State<*>, private val list: List<Any?>?, private val tapResultState: Any?, private val store: TrackStore?) : Function1<Any?, Unit> {
    /**
     * Map-tap lambda: the states and the controller land in fields in this order, which invoke
     * reads back under classId 0.
     */
    constructor(nav: AppNavigation, controller: MapController, scope: CoroutineScope, clearedState: MutableState<*>, locationState: MutableState<*>, selectionState: MutableState<*>, locationSelectedState: MutableState<*>, waypointIdState: MutableState<*>, list: List<Track>, tapResultState: MutableState<*>, store: TrackStore) : this(0, nav, controller, scope, clearedState, locationState, selectionState, locationSelectedState, waypointIdState, list, tapResultState, store)

    /**
     * Only the classId 0 branch does anything. p1 must be a LatLng, and each field is cast back to
     * the type the map-tap constructor gave it, so a mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Unit {
        when (classId) {
            0 -> {
                val controller = controller as MapController
                val scope = scope as CoroutineScope
                val clearedState = clearedState as MutableState<Any?>
                val selectionState = selectionState as MutableState<TrackPointHit?>
                val locationSelectedState = locationSelectedState as MutableState<Boolean>
                val waypointIdState = waypointIdState as MutableState<Long?>
                val tapResultState = tapResultState as MutableState<Track?>
                val latLng = p1 as LatLng
                // This state is cleared before any branch runs, so every tap drops what it held,
                // whichever selection follows.
                clearedState.value = null
                // Bumping this counter on every tap changes snapshot state, so readers of it
                // recompose even when the counter value itself is not the point.
                nav.cancelStopRequest++
                val latitude = latLng.latitude
                val longitude = latLng.longitude
                val tapPoint = LatLon(latitude, longitude)
                val map = controller.map
                // The map scale in meters per dp is meters per pixel at the camera target's
                // latitude (0.0 if there is no target), times screen density (2.0 if unavailable).
                // For example, 1.5 m/px at density 2.0 gives 3.0 m/dp. With no map the scale falls
                // back to 10.0.
                val metersPerDp: Double = if (map == null) {
                    10.0
                } else {
                    val density: Float = controller.context?.resources?.displayMetrics?.density ?: 2.0f
                    map.projection.getMetersPerPixelAtLatitude(map.cameraPosition.target?.latitude ?: 0.0) * density
                }
                // The tolerance is 24 dp of screen turned into ground meters: 3.0 m/dp gives 72 m,
                // and the no-map fallback gives 240 m. The same value is used for the own-location
                // check and passed on to the track search.
                val tapRadiusMeters: Double = 24.0 * metersPerDp

                // Look for a waypoint under the tap: pins first, dots only when no pin was hit.
                val waypointId: Long? = if (map != null) {
                    val screenLocation = map.projection.toScreenLocation(latLng)
                    val density: Float = controller.context?.resources?.displayMetrics?.density ?: 2.0f
                    val radius = 22.0f * density
                    // The pin box reaches 1.6 radii above the tap and 0.4 below it, so a tap on
                    // the part of a pin drawn above its anchor still counts. At density 2.0 the
                    // radius is 44 px, and the box spans 70.4 px up and 17.6 px down.
                    val pins = map.queryRenderedFeatures(RectF(screenLocation.x - radius, screenLocation.y - 1.6f * radius, screenLocation.x + radius, 0.4f * radius + screenLocation.y), "waypoint-pins")
                    val dots = if (pins.isEmpty()) {
                        map.queryRenderedFeatures(RectF(screenLocation.x - radius, screenLocation.y - radius, screenLocation.x + radius, screenLocation.y + radius), "waypoint-dots")
                    } else {
                        emptyList()
                    }
                    (pins + dots).firstOrNull()?.getNumberProperty("id")?.toLong()
                } else {
                    null
                }

                // The order of precedence is waypoint, then own location within the tap radius,
                // then the track search. An earlier match stops the later checks, so the location
                // read here is only used when no waypoint was hit.
                val location = locationState.value as Location?
                if (waypointId != null) {
                    selectionState.value = null
                    locationSelectedState.value = false
                    nav.focusedWaypointId = null
                    waypointIdState.value = waypointId
                } else {
                    if (location != null) {
                        val distance = FloatArray(1)
                        Location.distanceBetween(latitude, longitude, location.latitude, location.longitude, distance)
                        // distanceBetween writes the ground distance in meters into distance[0],
                        // so it compares directly with the radius in meters.
                        if (distance[0] <= tapRadiusMeters) {
                            selectionState.value = null
                            waypointIdState.value = null
                            locationSelectedState.value = true
                            return Unit
                        }
                    }

                    // With no waypoint or location hit, the track lookup runs in a coroutine. It
                    // receives the tap point, the radius and the three selection states, so its
                    // result is written after invoke has already returned.
                    scope.launch(block = MapScreenMapScreenClosure17x1x8x1x1(list as List<Track>, nav, tapResultState, store!!, tapPoint, tapRadiusMeters, waypointIdState, locationSelectedState, selectionState))
                }
            }
        }

        return Unit
    }
}
