// Stand-in for MapLibre's Android SDK (no native renderer here): keeps offline regions in memory and an
// ambient-cache limit; nothing touches the network or a database. Callbacks run on the main looper.
package org.maplibre.android.offline;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineManager {
    private static OfflineManager instance;
    final Map<Long, OfflineRegion> regions = new LinkedHashMap<>();
    private long nextId = 1;
    private long maximumAmbientCacheSize;

    private OfflineManager() {}

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        OfflineRegion[] list = regions.values().toArray(new OfflineRegion[0]);
        OfflineRegion.post(() -> callback.onList(list));
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(this, nextId++, definition, metadata);
        regions.put(region.getID(), region);
        OfflineRegion.post(() -> callback.onCreate(region));
    }

    public void setMaximumAmbientCacheSize(long size, FileSourceCallback callback) {
        maximumAmbientCacheSize = size;
        if (callback != null) OfflineRegion.post(callback::onSuccess);
    }

    /** Stand-in accessor: the limit last set. */
    public long getMaximumAmbientCacheSize() { return maximumAmbientCacheSize; }

    /** The stand-in caches no tiles, so there is nothing to remove. */
    public void clearAmbientCache(FileSourceCallback callback) {
        if (callback != null) OfflineRegion.post(callback::onSuccess);
    }

    public interface FileSourceCallback {
        void onSuccess();
        void onError(String message);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);
        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);
        void onError(String error);
    }
}
