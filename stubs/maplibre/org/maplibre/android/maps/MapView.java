// Stand-in for MapLibre's Android SDK (no native renderer here): a view that draws nothing and hands out
// one MapLibreMap; its laid-out size and density drive the map's Projection.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapLibreMap map = new MapLibreMap(this);
    private boolean destroyed;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Calls back on the main looper, after this call has returned, as the SDK does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> { if (!destroyed) callback.onMapReady(map); });
    }

    /**
     * Empty here, whereas the SDK's restore state and drive its renderer.
     */
    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() { destroyed = true; }
}
