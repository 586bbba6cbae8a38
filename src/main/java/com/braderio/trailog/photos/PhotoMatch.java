/*
 * Photo-matching modes, each with a raw string key and an optional radius: NEAR100 and NEAR500
 * carry 100 and 500, and TIME carries none.
 */
package com.braderio.trailog.photos;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PhotoMatch {
    NEAR100("near100", 100.0),
    NEAR500("near500", 500.0),
    TIME("time", null);
    
    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final PhotoMatch$Companion Companion = new PhotoMatch$Companion();
    private final String raw;
    private final Double radius;
    
    PhotoMatch(String raw, Double radius) {
        this.raw = raw;
        this.radius = radius;
    }
    
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns null for TIME, so callers must handle a missing radius.
     */
    public final Double getRadius() {
        return this.radius;
    }

    public final String getRaw() {
        return this.raw;
    }
}
