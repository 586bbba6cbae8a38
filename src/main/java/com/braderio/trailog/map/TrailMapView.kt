package com.braderio.trailog.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.braderio.trailog.app.AppServices
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView

/**
 * The MapLibre map of [source]. [initialCamera] only sets the first camera; later moves go through
 * [controller], which gets the map once it is ready and the style each time one loads. A map that
 * is not [interactive] takes no gestures. The tap and long-press handlers may change between
 * compositions; a null handler lets the event pass.
 */
@Composable
fun TrailMapView(
    source: MapSource,
    controller: MapController,
    initialCamera: CameraPosition,
    modifier: Modifier = Modifier,
    interactive: Boolean = true,
    onMapClick: ((LatLng) -> Unit)? = null,
    onMapLongClick: ((LatLng) -> Unit)? = null,
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // One view per composition. Create is called here, since the lifecycle observer leaves it out.
    val mapView = remember { MapView(context).apply { onCreate(null) } }
    // The map's listeners read these holders on every event, so the latest handlers are used.
    val tap = remember { mutableStateOf(onMapClick) }.apply { value = onMapClick }
    val longPress = remember { mutableStateOf(onMapLongClick) }.apply { value = onMapLongClick }
    // A key of the style effect, so a change to it reruns that effect.
    val ready = remember { mutableStateOf(false) }
    // A key of the style effect, so switching night mode reloads the style.
    val night = MapAppearance.night
    // Keyed only by mapView, so it runs once per view. Later changes to initialCamera, controller
    // or interactive are not applied.
    LaunchedEffect(mapView, block = TrailMapViewTrailMapViewClosure2x1(mapView, initialCamera, controller, context, interactive, tap, longPress, ready))
    // The stored vector theme keys the style too, so choosing one restyles the map.
    val theme = AppServices.settings.vectorTheme.collectAsState().value
    // theme is only a key here, never passed to the block; a change to it reruns the effect.
    LaunchedEffect(source, night, theme, ready.value, block = TrailMapViewTrailMapViewClosure3x1(controller, source, night, ready))
    // Keyed by lifecycle, so a new owner removes the old observer and adds a fresh one.
    DisposableEffect(lifecycle, mapView) {
        val observer = TrailMapViewLambda3(mapView)
        lifecycle.addObserver(observer)
        TrailMapViewTrailMapViewLambdaInlinedOnDisposeClosure6x0x1(lifecycle, observer, mapView)
    }
    // The factory returns the remembered view, so recomposition keeps the same MapView.
    AndroidView(factory = { mapView }, modifier = modifier)
}
