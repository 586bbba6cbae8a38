// Stand-in for MapLibre's Android SDK (no native renderer here): keeps its offline regions in memory and
// an ambient-cache limit; nothing touches the network or a database. Callbacks run on the main looper.
package org.maplibre.android.offline;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineManager {
    private static OfflineManager instance;
    final Map<Long, OfflineRegion> regions = new LinkedHashMap<>();
    private long maximumAmbientCacheSize;
    private long nextId = 1;

    private OfflineManager() {}

    /**
     * The context is ignored here; MapLibre uses it to set up its file source.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    /** Keeps a new region (inactive, nothing fetched; the metadata is not kept) and hands it to the callback. */
    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(this, nextId++, definition);
        regions.put(region.getID(), region);
        OfflineRegion.post(() -> callback.onCreate(region));
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);
        void onError(String error);
    }

    public void setMaximumAmbientCacheSize(long size, FileSourceCallback callback) {
        maximumAmbientCacheSize = size;
        if (callback != null) OfflineRegion.post(callback::onSuccess);
    }

    /** The stand-in keeps no ambient tile cache, so there is nothing to clear; the callback succeeds. */
    public void clearAmbientCache(FileSourceCallback callback) {
        if (callback != null) OfflineRegion.post(callback::onSuccess);
    }

    public interface FileSourceCallback {
        void onSuccess();
        void onError(String message);
    }
}
