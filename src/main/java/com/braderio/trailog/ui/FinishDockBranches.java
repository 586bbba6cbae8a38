// Left out of the build: the fling-calculator members that were merged into FinishDock (a
// friction factor and a density-scaled coefficient held in its two fields), dropped when FinishDock
// came into the build as the finish card's dock (bottom safe area and panel height). Nothing in the
// build calls them. Kept as they were in FinishDock.java; this file does not compile as it stands
// (its class is FinishDock, built from FinishDock.java).
package com.braderio.trailog.ui;

import androidx.compose.animation.AndroidFlingSpline;
import androidx.compose.animation.FlingCalculator$FlingInfo;
import androidx.compose.animation.FlingCalculatorKt;
import androidx.compose.ui.unit.Density;

/**
 * Holds a friction factor and a precomputed physical coefficient for fling distance and duration.
 */
public final class FinishDock {
    public final float bottomSafeArea;
    public final float fromHeight;

    public FinishDock(float f, Density density) {
        this.bottomSafeArea = f;
        float density2 = density.getDensity();
        float f2 = FlingCalculatorKt.DecelerationRate;
        // Scales the coefficient by density, using the constants 386.0878 and 160 and a factor of
        // 0.84.
        this.fromHeight = density2 * 386.0878f * 160.0f * 0.84f;
    }

    public final FlingCalculator$FlingInfo flingInfo(float f) {
        double splineDeceleration = getSplineDeceleration(f);
        double d = FlingCalculatorKt.DecelerationRate;
        // The distance is friction × coefficient × exp(d/(d−1)·l). The duration in ms is
        // exp(l/(d−1))·1000.
        return new FlingCalculator$FlingInfo(f, (float) (Math.exp((d / (d - 1.0d)) * splineDeceleration) * (double) (this.bottomSafeArea * this.fromHeight)), (long) (Math.exp(splineDeceleration / (d - 1.0d)) * 1000.0d));
    }

    public final double getSplineDeceleration(float f) {
        float[] fArr = AndroidFlingSpline.SplinePositions;
        // A velocity of 0 gives log(0), which is −infinity. The exponentials above then yield a
        // distance of 0 and a duration of 0.
        return Math.log((double) (Math.abs(f) * 0.35f) / (this.bottomSafeArea * this.fromHeight));
    }
}
