package com.braderio.trailog.map;

import com.braderio.trailog.model.LatLon;

import kotlin.Pair;
import kotlin.UnsignedKt;

// Maps lon/lat to screen pixels: world coordinates are offset from (wx, wy), rotated and scaled by (ar, ai) and placed at (sx, sy).
public final class ScreenTransform {
    public final double ai;
    public final double ar;
    public final double sx;
    public final double sy;
    public final double wx;
    public final double wy;

    public ScreenTransform(double wx, double wy, double sx, double sy, double ar, double ai) {
        this.wx = wx;
        this.wy = wy;
        this.sx = sx;
        this.sy = sy;
        this.ar = ar;
        this.ai = ai;
    }

    public final Pair toScreen(LatLon coord) {
        // World coordinates come from UnsignedKt.world; their units set the scale that ar and ai
        // must match.
        Pair world = UnsignedKt.world(coord);
        double dx = ((Number) world.component1()).doubleValue() - this.wx;
        double dy = ((Number) world.component2()).doubleValue() - this.wy;
        // Screen y is ar·dy + ai·dx + sy and screen x is ar·dx − ai·dy + sx, which is
        // multiplication by the complex number (ar + i·ai). For example, ar=2, ai=0 scales by 2
        // with no rotation.
        return new Pair(Float.valueOf((float) ((this.ar * dx) + this.sx + (this.ai * (-dy)))), Float.valueOf((float) ((this.ar * dy) + ((this.ai * dx) + this.sy))));
    }
}
