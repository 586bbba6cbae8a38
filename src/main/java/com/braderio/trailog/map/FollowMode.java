package com.braderio.trailog.map;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesList;

public enum FollowMode {
    /**
     * The order of these constants is the order values() returns.
     */
    NONE,
    FOLLOW,
    HEADING;

    private static final EnumEntries<FollowMode> $ENTRIES = new EnumEntriesList<>(values());
}
