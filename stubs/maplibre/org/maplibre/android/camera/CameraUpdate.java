// Stand-in for MapLibre's Android SDK (no native renderer here): a camera change, resolved against a map.
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap map);
}
