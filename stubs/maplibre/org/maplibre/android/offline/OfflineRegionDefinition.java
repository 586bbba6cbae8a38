// Stand-in for MapLibre's Android SDK (no native renderer here): what an offline region covers.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

public interface OfflineRegionDefinition {
    LatLngBounds getBounds();
    double getMinZoom();
    double getMaxZoom();
    float getPixelRatio();
    String getStyleURL();
    String getType();
}
