// Stand-in for MapLibre's Android SDK (no native renderer here): called once the map can be used.
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
