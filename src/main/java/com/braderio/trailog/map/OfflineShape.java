package com.braderio.trailog.map;

import java.util.List;

// The shape the planner works from, as lon/lat boxes. [isCorridor] marks a corridor, whose estimate gets a fixed inflation factor.
public final class OfflineShape {
    /**
     * Boxes may overlap; small shapes count overlapping tiles once.
     */
    public final List<GeoBox> boxes;
    /**
     * When true, the tile count is multiplied by 1.4.
     */
    public final boolean isCorridor;

    public OfflineShape(List<GeoBox> boxes, boolean isCorridor) {
        this.boxes = boxes;
        this.isCorridor = isCorridor;
    }
}
