package com.braderio.trailog.ui;

/**
 * Where a docked finish card sits: the bottom safe area it pads for and the record panel height it
 * grows from, both in dp.
 */
public final class FinishDock {
    public final float bottomSafeArea;
    public final float fromHeight;

    public FinishDock(float bottomSafeArea, float fromHeight) {
        this.bottomSafeArea = bottomSafeArea;
        this.fromHeight = fromHeight;
    }
}
