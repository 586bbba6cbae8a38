/*
 * Orders objects by their date field, with the mode chosen by classId: 0 sorts TrackPhoto
 * ascending, 1 sorts TrackPhoto descending, and any other value sorts TrackPhotoStore$Media
 * ascending.
 */
package com.braderio.trailog.photos;

import java.util.Comparator;

public final class NearbySplitSpecialInlinedSortedByClosure implements Comparator {

    public final int classId;

    public NearbySplitSpecialInlinedSortedByClosure(int classId) {
        this.classId = classId;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        // Objects of the wrong type for the mode throw ClassCastException.
        switch (this.classId) {
            case 0:
                return Long.valueOf(((TrackPhoto) a).date).compareTo(Long.valueOf(((TrackPhoto) b).date));
            case 1:
                return Long.valueOf(((TrackPhoto) b).date).compareTo(Long.valueOf(((TrackPhoto) a).date));
            default:
                return Long.valueOf(((TrackPhotoStore$Media) a).date).compareTo(Long.valueOf(((TrackPhotoStore$Media) b).date));
        }
    }
}
