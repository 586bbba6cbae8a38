// Stand-in for MapLibre's Android SDK (no native renderer here): an offline region held in memory. No
// tile is fetched. Callbacks run on the main looper.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final long id;
    private int state = STATE_INACTIVE;

    OfflineRegion(OfflineManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    public long getID() { return id; }

    public void setDownloadState(int state) { this.state = state; }

    /** Marks every resource stale: the region has to be downloaded again. */
    public void invalidate(OfflineRegionInvalidateCallback callback) {
        post(callback::onInvalidate);
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        boolean removed = manager.regions.remove(id) != null;
        post(() -> { if (removed) callback.onDelete(); else callback.onError("Region " + id + " is already deleted"); });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public interface OfflineRegionDeleteCallback {
        void onDelete();
        void onError(String error);
    }

    public interface OfflineRegionInvalidateCallback {
        void onInvalidate();
        void onError(String error);
    }
}
