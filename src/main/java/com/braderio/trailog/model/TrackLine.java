/*
 * Builds a drawable polyline from fixes appended in recording order, keeping coordinates in coords
 * and break positions in gapSet. append compares each new fix with the previous one held in last
 * to decide whether the line breaks. simplified returns a reduced copy by running Douglas-Peucker
 * separately on each unbroken run, then renumbering the gaps to the shortened list.
 */
package com.braderio.trailog.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;

public final class TrackLine {

    public final ArrayList<LatLon> coords;

    /**
     * Index i means the line breaks between coords[i] and coords[i+1], so i is always the last
     * point before the break.
     */
    public final TreeSet<Integer> gapSet;

    /**
     * Null before the first append and in most simplified copies, so the next append there cannot
     * open a gap.
     */
    public GeoPoint last;

    public TrackLine() {
        this(new ArrayList(), new TreeSet(), null);
    }

    public TrackLine(ArrayList<LatLon> coords, TreeSet<Integer> gapSet, GeoPoint last) {
        this.coords = coords;
        this.gapSet = gapSet;
        this.last = last;
    }

    public final void append(GeoPoint point) {
        GeoPoint geoPoint = this.last;
        if (geoPoint != null) {
            // A new segment, or a long pause followed by a jump, breaks the line after the previous point
            if (geoPoint.segment != point.segment) {
                // size() - 1 is still the previous point's index, because the new point is added
                // only after this check.
                this.gapSet.add(Integer.valueOf(this.coords.size() - 1));
            } else if (point.time - geoPoint.time > 30000) {
                LatLon first = geoPoint.getCoordinate();
                LatLon second = point.getCoordinate();
                float[] result = new float[1];
                // distanceBetween writes the distance in metres to result[0]. Example: fixes 40000
                // apart in time and 350 m apart get a gap, but 150 m apart do not.
                Location.distanceBetween(first.latitude, first.longitude, second.latitude, second.longitude, result);
                if (result[0] > 200.0f) {
                    this.gapSet.add(Integer.valueOf(this.coords.size() - 1));
                }
            }
        }
        this.coords.add(point.getCoordinate());
        this.last = point;
    }

    public final TrackLine simplified() {
        if (this.coords.size() <= 2) {
            // Two or fewer points have no interior point to drop, so only the collections are
            // copied.
            return new TrackLine(new ArrayList(this.coords), new TreeSet(this.gapSet), this.last);
        }
        // Project the coordinates onto a local plane in metres
        double metersPerLon = Math.cos(Math.toRadians(((LatLon) this.coords.get(0)).latitude)) * 111320.0d;
        double[] x = new double[this.coords.size()];
        for (int i = 0; i < this.coords.size(); i++) {
            x[i] = ((LatLon) this.coords.get(i)).longitude * metersPerLon;
        }
        double[] y = new double[this.coords.size()];
        for (int i = 0; i < this.coords.size(); i++) {
            y[i] = ((LatLon) this.coords.get(i)).latitude * 110540.0d;
        }
        boolean[] keep = new boolean[this.coords.size()];
        // Each run ends at a gap index or at the final point. Example: 10 points with gaps {3}
        // give runs 0..3 and 4..9.
        List ends = CollectionsKt.plus(CollectionsKt.toList(this.gapSet), Integer.valueOf(this.coords.size() - 1));
        int start = 0;
        for (Object end : ends) {
            int stop = Math.min(((Number) end).intValue(), this.coords.size() - 1);
            if (stop >= start) {
                keep[start] = true;
                keep[stop] = true;
                // Douglas-Peucker on each part between gaps, with a tolerance of 3 m (squared: 9)
                ArrayDeque stack = new ArrayDeque();
                stack.addLast(new Pair(Integer.valueOf(start), Integer.valueOf(stop)));
                while (!stack.isEmpty()) {
                    // An explicit stack replaces recursion, so long runs cannot overflow the call
                    // stack.
                    Pair pair = (Pair) stack.removeLast();
                    int a = ((Number) pair.getFirst()).intValue();
                    int b = ((Number) pair.getSecond()).intValue();
                    if (b > a + 1) {
                        double x1 = x[b] - x[a];
                        double y1 = y[b] - y[a];
                        double l2 = (x1 * x1) + (y1 * y1);
                        double maxD = -1.0d;
                        int maxI = a;
                        for (int i = a + 1; i < b; i++) {
                            double px = x[i] - x[a];
                            double py = y[i] - y[a];
                            double dist;
                            // With coinciding endpoints, the distance to point a is used instead.
                            if (l2 == 0.0d) {
                                dist = (px * px) + (py * py);
                            } else {
                                // Clamping t to [0, 1] measures the distance to the segment
                                // itself, not to the infinite line through it.
                                double t = Math.max(0.0d, Math.min(1.0d, ((px * x1) + (py * y1)) / l2));
                                double dx = px - (t * x1);
                                double dy = py - (t * y1);
                                dist = (dx * dx) + (dy * dy);
                            }
                            if (dist > maxD) {
                                maxI = i;
                                maxD = dist;
                            }
                        }
                        // A point 4 m off the chord gives 16 > 9, so it is kept and both halves
                        // are examined again.
                        if (maxD > 9.0d) {
                            keep[maxI] = true;
                            stack.addLast(new Pair(Integer.valueOf(a), Integer.valueOf(maxI)));
                            stack.addLast(new Pair(Integer.valueOf(maxI), Integer.valueOf(b)));
                        }
                    }
                }
            }
            start = stop + 1;
        }
        ArrayList kept = new ArrayList();
        TreeSet newGaps = new TreeSet();
        for (int i = 0; i < this.coords.size(); i++) {
            if (keep[i]) {
                kept.add(this.coords.get(i));
                // Each gap index was the end of its run and so is always kept; only its position
                // shifts.
                if (this.gapSet.contains(Integer.valueOf(i))) {
                    newGaps.add(Integer.valueOf(kept.size() - 1));
                }
            }
        }
        return new TrackLine(kept, newGaps, null);
    }
}
