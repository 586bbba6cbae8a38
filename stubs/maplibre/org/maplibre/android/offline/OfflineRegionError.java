// Stand-in for MapLibre's Android SDK: a download error reported to a region's observer (the
// stand-in fetches nothing, so it reports none).
package org.maplibre.android.offline;

/**
 * Unlike MapLibre's class, this one carries no reason or message.
 */
public class OfflineRegionError {
}
