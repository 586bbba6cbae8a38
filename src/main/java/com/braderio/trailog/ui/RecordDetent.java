/*
 * Three sheet sizes, each turning a screen height and an expanded flag into a sheet height in the
 * same units as screenH.
 */
package com.braderio.trailog.ui;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Constants must stay in this order: height switches on ordinal, so reordering them swaps
 * the heights they get.
 */
public enum RecordDetent {
    MINI, HALF, FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final RecordDetent$Companion Companion = new RecordDetent$Companion();
    /**
     * Fixed at 64 in the static block and used the same way whatever the screen size.
     */
    static final float MINI_HEIGHT;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    static {
        float miniHeight = (float) 64;
        MINI_HEIGHT = miniHeight;
    }

    public final float height(float screenH, boolean expanded) {
        switch (this.ordinal()) {
            case 0:
                return MINI_HEIGHT;
            case 1:
                if (expanded) {
                    // 62% of the screen, kept between MINI_HEIGHT + 120 and 520
                    float maxHeight = (float) 520;
                    float scaled = screenH * 0.62F;
                    // With screenH 1000, scaled is 620 and is capped to 520; with screenH 200,
                    // scaled is 124 and is raised to the floor of 184.
                    return Math.min(Math.max(MINI_HEIGHT + (float) 120, scaled), maxHeight);
                }

                // Collapsed HALF is not clamped: 800 gives 400.
                return screenH * 0.5F;
            case 2:
                if (expanded) {
                    float margin = (float) 16;
                    // With screenH 800 this gives 784.
                    return screenH - margin;
                }

                return screenH;
            default:
                // The three constants only produce ordinals 0 to 2, so this branch is not reached.
                throw new NoWhenBranchMatchedException();
        }
    }
}
