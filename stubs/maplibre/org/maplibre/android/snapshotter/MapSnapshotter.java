// Stand-in for MapLibre's Android SDK (no native renderer here): "renders" a blank bitmap of the asked
// size, framed on the region given. A style JSON that does not parse, or an empty size,
// reports an error. Results arrive on the main looper unless cancelled first.
package org.maplibre.android.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.Style;

public class MapSnapshotter {
    private final Options options;
    private boolean cancelled;

    public MapSnapshotter(Context context, Options options) { this.options = options; }

    public void start(SnapshotReadyCallback callback, ErrorHandler errorHandler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) return;
            String error = check();
            if (error != null) {
                if (errorHandler != null) errorHandler.onError(error);
                return;
            }
            int w = Math.round(options.width * options.pixelRatio), h = Math.round(options.height * options.pixelRatio);
            CameraPosition camera = options.region != null
                ? Projection.fit(options.region, new int[4], w, h, options.pixelRatio)
                : new CameraPosition(new LatLng(0, 0), 0, 0, 0);
            // The bitmap stays blank, unlike MapLibre, which draws the style into it.
            callback.onSnapshotReady(new MapSnapshot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), camera, options.pixelRatio));
        });
    }

    /**
     * Only a style JSON is checked, and only that it parses; a style given by URI passes
     * unchecked, where MapLibre would load it and report a failure.
     */
    private String check() {
        if (options.width <= 0 || options.height <= 0) return "Snapshot size must be positive";
        String json = options.style == null ? null : options.style.getJson();
        if (json == null) return null;
        try {
            new JSONObject(json);
            return null;
        } catch (JSONException e) {
            return "Failed to load style: " + e.getMessage();
        }
    }

    public void cancel() { cancelled = true; }

    public interface SnapshotReadyCallback { void onSnapshotReady(MapSnapshot snapshot); }

    public interface ErrorHandler { void onError(String error); }

    public static class Options {
        private final int width, height;
        private float pixelRatio = 1;
        private Style.Builder style;
        private LatLngBounds region;

        public Options(int width, int height) { this.width = width; this.height = height; }

        public Options withStyleBuilder(Style.Builder builder) { style = builder; return this; }

        public Options withRegion(LatLngBounds region) { this.region = region; return this; }

        public Options withPixelRatio(float pixelRatio) { this.pixelRatio = pixelRatio; return this; }

        /** Nothing is drawn, logo included. */
        public Options withLogo(boolean logo) { return this; }
    }
}
