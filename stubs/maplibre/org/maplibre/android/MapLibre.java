// Stand-in for MapLibre's Android SDK (no native renderer here): the process-wide MapLibre instance.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;
    private MapLibre() {}

    /**
     * The context is ignored here; the SDK keeps its application context.
     */
    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) instance = new MapLibre();
        return instance;
    }
}
