// Stand-in for MapLibre's Android SDK (no native renderer here): a download error (the stand-in reports none).
package org.maplibre.android.offline;

public class OfflineRegionError {
    private final String reason, message;

    OfflineRegionError(String reason, String message) { this.reason = reason; this.message = message; }

    public String getReason() { return reason; }

    public String getMessage() { return message; }
}
