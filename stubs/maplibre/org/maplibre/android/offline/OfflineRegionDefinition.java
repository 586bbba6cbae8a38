// Stand-in for MapLibre's Android SDK: what an offline region covers.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

public interface OfflineRegionDefinition {
    LatLngBounds getBounds();
}
