// Stand-in for MapLibre's Android SDK: a region's download progress as its observer sees it.
package org.maplibre.android.offline;

/**
 * Unlike MapLibre's class, this stub has no tile count, tile size or flag for whether the required
 * count is precise.
 */
public class OfflineRegionStatus {
    private final int downloadState;
    private final long completedResourceCount, completedResourceSize, requiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long completedResourceSize, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.requiredResourceCount = requiredResourceCount;
    }

    public int getDownloadState() { return downloadState; }
    public long getCompletedResourceCount() { return completedResourceCount; }
    public long getCompletedResourceSize() { return completedResourceSize; }
    public long getRequiredResourceCount() { return requiredResourceCount; }
    public boolean isComplete() { return completedResourceCount >= requiredResourceCount; }
}
