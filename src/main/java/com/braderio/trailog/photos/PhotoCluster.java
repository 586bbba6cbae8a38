package com.braderio.trailog.photos;

import java.util.ArrayList;

/**
 * Groups members at one x, y position.
 */
public final class PhotoCluster {

    public final float x;

    public final float y;

    public final ArrayList members;

    public PhotoCluster(float x, float y, ArrayList members) {
        this.x = x;
        this.y = y;
        this.members = members;
    }
}
