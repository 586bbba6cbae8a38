// Stand-in for MapLibre's Android SDK (no native renderer here): an offline region held in memory. No
// tile is fetched: while the region is active its resources count up, a quarter of them a step, until it
// is complete. Callbacks run on the main looper.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final long id;
    private final OfflineRegionDefinition definition;
    private int state = STATE_INACTIVE;
    private OfflineRegionObserver observer;
    private long completed;
    private boolean stepping;

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
    }

    public long getID() { return id; }

    public OfflineRegionDefinition getDefinition() { return definition; }

    public void setObserver(OfflineRegionObserver observer) { this.observer = observer; }

    /** Starts or stops the download; the observer hears of the new state. */
    public void setDownloadState(int state) {
        this.state = state;
        post(this::report);
        if (state == STATE_ACTIVE && !stepping) {
            stepping = true;
            post(this::step);
        }
    }

    private long required() {
        // The style counts as one resource besides the tiles.
        return 1 + (definition instanceof OfflineGeometryRegionDefinition ? ((OfflineGeometryRegionDefinition) definition).tileCount() : 0);
    }

    private void step() {
        if (state != STATE_ACTIVE || !manager.regions.containsKey(id) || completed >= required()) {
            stepping = false;
            return;
        }
        // Each step adds a quarter of the required count, at least 1, capped at the total. For
        // example, 10 required resources report 2, 4, 6, 8, 10.
        completed = Math.min(required(), completed + Math.max(1, required() / 4));
        report();
        post(this::step);
    }

    private void report() {
        // Nothing is fetched, so nothing is stored: the completed size stays 0.
        if (observer != null && manager.regions.containsKey(id)) observer.onStatusChanged(new OfflineRegionStatus(state, completed, 0, required()));
    }

    /** Marks every resource stale: the region has to be downloaded again. */
    public void invalidate(OfflineRegionInvalidateCallback callback) {
        completed = 0;
        post(callback::onInvalidate);
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        boolean removed = manager.regions.remove(id) != null;
        post(() -> { if (removed) callback.onDelete(); else callback.onError("Region " + id + " is already deleted"); });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);
        void onError(OfflineRegionError error);
        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();
        void onError(String error);
    }

    public interface OfflineRegionInvalidateCallback {
        void onInvalidate();
        void onError(String error);
    }
}
