/*
 * Four sort choices, each tied to a string resource id.
 */
package com.braderio.trailog.ui.library;

import com.braderio.trailog.app.L10n;
import com.itrailog.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrackSort {
    RECENT(R.string.sort_by_time),
    DISTANCE(R.string.sort_by_distance),
    DURATION(R.string.sort_by_duration),
    NAME(R.string.sort_by_name);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;

    TrackSort(int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * Returns the cached entries in declaration order.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Resolves the label through L10n on every call, so the text follows whatever L10n returns at
     * that moment.
     */
    public final String getLabel() {
        return L10n.str(this.labelRes);
    }
}
