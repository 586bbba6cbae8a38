/*
 * Names the two ends, START and END, and carries no data per constant.
 */
package com.braderio.trailog.ui.library;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrimEdge {
    START,
    END;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
