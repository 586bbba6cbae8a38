/*
 * Groups TrackPhoto members under one float x/y position.
 */
package com.braderio.trailog.photos;

import java.util.ArrayList;

public final class PhotoCluster {

    public final float x;

    public final float y;

    public final ArrayList<TrackPhoto> members;

    public PhotoCluster(float x, float y, ArrayList<TrackPhoto> members) {
        this.x = x;
        this.y = y;
        // Keeps the caller's list itself.
        this.members = members;
    }
}
