/*
 * Three sort choices that reuse TrackSort's time, distance and name label resources and have no
 * duration option.
 */
package com.braderio.trailog.ui.library;

import com.braderio.trailog.app.L10n;
import com.itrailog.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WaypointSort {
    RECENT(R.string.sort_by_time),
    DISTANCE(R.string.sort_by_distance),
    NAME(R.string.sort_by_name);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;

    WaypointSort(int labelRes) {
        this.labelRes = labelRes;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * The label is looked up through L10n on each call rather than being stored.
     */
    public final String getLabel() {
        return L10n.str(this.labelRes);
    }

}
