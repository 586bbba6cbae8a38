/*
 * Immutable value with a mean tile size, a flat extra byte count, a tile cap and a byte cap,
 * compared field by field. OfflineEstimate multiplies averageTileBytes by its tile and layer
 * counts and adds extraBytes once.
 */
package com.braderio.trailog.map;

// Per-source budget and size figures for offline tile downloads.
public final class OfflineAllowance {
    /**
     * Bytes per tile per layer; OfflineEstimate uses 25,000 when a source has no allowance.
     */
    public final int averageTileBytes;
    /**
     * Added once to the estimate, whatever the tile count.
     */
    public final int extraBytes;
    public final int maxTiles;
    public final long maxBytes;

    public OfflineAllowance(int averageTileBytes) {
        // The one-argument form sets no extra bytes, a cap of 50,000 tiles and one of
        // 1,000,000,000 bytes.
        this(averageTileBytes, 0, 50000, 1000000000L);
    }

    public OfflineAllowance(int averageTileBytes, int extraBytes, int maxTiles, long maxBytes) {
        this.averageTileBytes = averageTileBytes;
        this.extraBytes = extraBytes;
        this.maxTiles = maxTiles;
        this.maxBytes = maxBytes;
    }

    public final String toString() {
        return "OfflineAllowance(averageTileBytes=" + this.averageTileBytes + ", extraBytes=" + this.extraBytes + ", maxTiles=" + this.maxTiles + ", maxBytes=" + this.maxBytes + ")";
    }

    public final int hashCode() {
        return (((((Integer.hashCode(this.averageTileBytes) * 31) + Integer.hashCode(this.extraBytes)) * 31) + Integer.hashCode(this.maxTiles)) * 31) + Long.hashCode(this.maxBytes);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OfflineAllowance)) {
            return false;
        }
        OfflineAllowance offlineAllowance = (OfflineAllowance) other;
        return this.averageTileBytes == offlineAllowance.averageTileBytes && this.extraBytes == offlineAllowance.extraBytes && this.maxTiles == offlineAllowance.maxTiles && this.maxBytes == offlineAllowance.maxBytes;
    }
}
