// Stand-in for MapLibre's Android SDK (no native renderer here): the map keeps its camera, style and
// listeners. Camera changes land at once (no animation frames) and notify move-started, move and idle.
// Gestures never happen by themselves; the simulate* methods (stand-in only) let tests fire them.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapLibreMap {
    static final double MAX_ZOOM = 25.5, MAX_TILT = 60;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private Style style;
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();

    MapLibreMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public Projection getProjection() { return projection; }

    public float getWidth() { return view.getWidth(); }

    public float getHeight() { return view.getHeight(); }

    float density() { return view.getResources().getDisplayMetrics().density; }

    // ---- camera ----

    public CameraPosition getCameraPosition() { return camera; }

    public void setCameraPosition(CameraPosition position) { moveCamera(CameraUpdateFactory.newCameraPosition(position)); }

    public void moveCamera(CameraUpdate update) { apply(update, OnCameraMoveStartedListener.REASON_API_ANIMATION); }

    /**
     * durationMs is ignored and idle listeners run before this returns; the SDK reports idle only
     * once the animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs) { apply(update, OnCameraMoveStartedListener.REASON_API_ANIMATION); }

    /** Transitions finish as soon as they start, so there is never one to cancel. */
    public void cancelTransitions() {}

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        return Projection.fit(bounds, padding, getWidth(), getHeight(), density());
    }

    private void apply(CameraUpdate update, int reason) {
        CameraPosition p = update.getCameraPosition(this);
        if (p == null) return;
        CameraPosition c = camera;
        camera = new CameraPosition(
            p.target != null ? p.target : c.target,
            p.zoom >= 0 ? Math.min(p.zoom, MAX_ZOOM) : c.zoom,
            p.tilt >= 0 ? Math.min(p.tilt, MAX_TILT) : c.tilt,
            p.bearing >= 0 ? p.bearing : c.bearing);
        for (OnCameraMoveStartedListener l : moveStartedListeners) l.onCameraMoveStarted(reason);
        for (OnCameraMoveListener l : moveListeners) l.onCameraMove();
        for (OnCameraIdleListener l : idleListeners) l.onCameraIdle();
    }

    // ---- style ----

    /** Loads the style on the main looper; a style JSON that does not parse never reports loaded. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Style loaded;
            try {
                loaded = new Style(builder);
            } catch (Exception e) { // bad JSON, or a duplicate id in it
                Log.w("MapLibreMap", "style failed to load", e);
                return;
            }
            style = loaded;
            if (callback != null) callback.onStyleLoaded(loaded);
        });
    }

    public void setStyle(Style.Builder builder) { setStyle(builder, null); }

    public Style getStyle() { return style; }

    /**
     * Features of GeoJSON sources drawn by [layerIds] (all layers when none), top layer first, whose
     * geometry has a vertex inside [box] and which pass the layer's filter.
     */
    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) continue;
            Source source = layer.getSourceId() == null ? null : style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature f : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                for (Point pt : GeoJsonSource.points(f.geometry())) {
                    PointF s = projection.toScreenLocation(new LatLng(pt.latitude(), pt.longitude()));
                    if (box.contains(s.x, s.y)) { found.add(f); break; }
                }
            }
        }
        return found;
    }

    // ---- listeners ----

    public void addOnMapClickListener(OnMapClickListener l) { clickListeners.add(l); }
    public void addOnMapLongClickListener(OnMapLongClickListener l) { longClickListeners.add(l); }
    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListeners.add(l); }
    public void addOnCameraMoveListener(OnCameraMoveListener l) { moveListeners.add(l); }
    public void addOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.add(l); }

    // ---- stand-in only: user input for tests ----

    /** A long press at [point]: listeners in order until one consumes it; returns whether one did. */
    public boolean simulateLongClick(LatLng point) {
        for (OnMapLongClickListener l : longClickListeners) if (l.onMapLongClick(point)) return true;
        return false;
    }

    public interface OnMapClickListener { boolean onMapClick(LatLng point); }

    public interface OnMapLongClickListener { boolean onMapLongClick(LatLng point); }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener { void onCameraMove(); }

    public interface OnCameraIdleListener { void onCameraIdle(); }
}
