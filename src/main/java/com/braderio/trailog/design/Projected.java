package com.braderio.trailog.design;

/** A projected point and whether it is visible. */
public final class Projected {

    /**
     * Packed value kept as a long; read it only with the matching unpacking helpers.
     */
    public final long point;

    public final boolean visible;

    public Projected(long point, boolean visible) {
        this.point = point;
        this.visible = visible;
    }
}
