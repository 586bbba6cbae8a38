/*
 * Each section holds a string resource id fixed at construction. getTitle resolves it through
 * L10n.str on every call, and getEntries returns the entry list built once from values() in
 * declaration order.
 */
package com.braderio.trailog.app;

import com.itrailog.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** The top-level sections a library user can browse. */
public enum LibrarySection {

    TRACKS(R.string.library_tracks),
    WAYPOINTS(R.string.library_waypoints);

    private static final EnumEntries<LibrarySection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int titleRes;

    LibrarySection(int titleRes) {
        this.titleRes = titleRes;
    }

    public static EnumEntries<LibrarySection> getEntries() {
        return $ENTRIES;
    }

    public final String getTitle() {
        return L10n.str(titleRes);
    }
}
