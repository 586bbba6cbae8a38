// Stand-in for MapLibre's Android SDK (no native renderer here): an offline region held in memory. No
// tile is fetched: activating it counts the definition's tiles (z/x/y grid per whole zoom) as done,
// with 0 bytes stored. Callbacks run on the main looper.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final long id;
    private final OfflineRegionDefinition definition;
    private byte[] metadata;
    private int state = STATE_INACTIVE;
    private long completed;
    private OfflineRegionObserver observer;

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() { return id; }

    public OfflineRegionDefinition getDefinition() { return definition; }

    public byte[] getMetadata() { return metadata; }

    public void setObserver(OfflineRegionObserver observer) { this.observer = observer; }

    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE) completed = required();
        OfflineRegionStatus status = status();
        post(() -> { if (observer != null) observer.onStatusChanged(status); });
    }

    public void getStatus(OfflineRegionStatusCallback callback) {
        OfflineRegionStatus status = status();
        post(() -> callback.onStatus(status));
    }

    public void updateMetadata(byte[] bytes, OfflineRegionUpdateMetadataCallback callback) {
        metadata = bytes;
        post(() -> callback.onUpdate(bytes));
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

    private OfflineRegionStatus status() { return new OfflineRegionStatus(state, completed, 0, required()); }

    /** Tiles of the definition's bounds at each whole zoom from min to max (capped at 22). */
    private long required() {
        LatLngBounds b = definition.getBounds();
        long count = 0;
        for (int z = (int) Math.floor(definition.getMinZoom()); z <= Math.min(definition.getMaxZoom(), 22); z++) {
            int[] nw = tile(b.getLatNorth(), b.getLonWest(), z), se = tile(b.getLatSouth(), b.getLonEast(), z);
            count += (long) (se[0] - nw[0] + 1) * (se[1] - nw[1] + 1);
        }
        return count;
    }

    private static int[] tile(double lat, double lon, int z) {
        int n = 1 << z;
        double la = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
        int x = (int) Math.floor((lon + 180) / 360 * n), y = (int) Math.floor((1 - Math.log(Math.tan(la) + 1 / Math.cos(la)) / Math.PI) / 2 * n);
        return new int[] {Math.max(0, Math.min(n - 1, x)), Math.max(0, Math.min(n - 1, y))};
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);
        void onError(OfflineRegionError error);
        default void mapboxTileCountLimitExceeded(long limit) {}
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);
        void onError(String error);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();
        void onError(String error);
    }

    public interface OfflineRegionInvalidateCallback {
        void onInvalidate();
        void onError(String error);
    }

    public interface OfflineRegionUpdateMetadataCallback {
        void onUpdate(byte[] metadata);
        void onError(String error);
    }
}
