package com.braderio.trailog.map;

import com.itrailog.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// Offline download detail levels: the top zoom to fetch, with a label and a note. Higher = more tiles = more MB.
public enum OfflineDetail {
    OVERVIEW(13, R.string.offline_detail_overview, R.string.offline_detail_overview_note),
    STANDARD(15, R.string.offline_detail_standard, R.string.offline_detail_standard_note),
    DETAILED(16, R.string.offline_detail_detailed, R.string.offline_detail_detailed_note);

    private static final EnumEntries<OfflineDetail> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;
    private final int maxZoom;
    private final int noteRes;

    /**
     * Entries are in declaration order, from smallest to largest download.
     */
    public static EnumEntries<OfflineDetail> getEntries() {
        return $ENTRIES;
    }

    OfflineDetail(int maxZoom, int labelRes, int noteRes) {
        this.maxZoom = maxZoom;
        this.labelRes = labelRes;
        this.noteRes = noteRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public final int getMaxZoom() {
        return this.maxZoom;
    }

    public final int getNoteRes() {
        return this.noteRes;
    }

    // Caps this level's zoom at what the source serves (14 for vector sources).
    public final int maxZoom(MapSource source) {
        // Vector sources are always capped at 14 regardless of their own maxZoom. For example,
        // DETAILED (16) on a vector source gives 14, and STANDARD (15) on a raster source with
        // maxZoom 18 gives 15.
        return Math.min(this.maxZoom, source.vectorStyle != null ? 14 : source.maxZoom);
    }
}
