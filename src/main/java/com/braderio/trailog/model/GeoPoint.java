/*
 * Immutable value for one recorded position fix: latitude, longitude, altitude, a time stamp, two
 * accuracies, speed, course and a segment number. equals compares every field, using
 * Double.compare for the doubles, so NaN equals NaN while 0.0 and -0.0 differ, and hashCode folds
 * the same nine fields with multiplier 31, so equal points hash alike. getCoordinate strips a fix
 * down to a LatLon, which is how TrackLine stores its line.
 */
package com.braderio.trailog.model;

public final class GeoPoint {

    public final double latitude;

    public final double longitude;

    public final double altitude;

    /**
     * TrackLine subtracts two of these and compares the result with 30000, so every point of one
     * track must use the same time unit.
     */
    public final long time;

    public final double horizontalAccuracy;

    public final double verticalAccuracy;

    public final double speed;

    public final double course;

    /**
     * TrackLine starts a gap whenever this differs between two consecutive appended points.
     */
    public final int segment;

    public GeoPoint(double latitude, double longitude, double altitude, long time, double horizontalAccuracy,
            double verticalAccuracy, double speed, double course, int segment) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.time = time;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.speed = speed;
        this.course = course;
        this.segment = segment;
    }

    /**
     * Returns a new LatLon on each call, carrying only the position.
     */
    public final LatLon getCoordinate() {
        return new LatLon(this.latitude, this.longitude);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) obj;
        return Double.compare(this.latitude, other.latitude) == 0 && Double.compare(this.longitude, other.longitude) == 0
                && Double.compare(this.altitude, other.altitude) == 0 && this.time == other.time
                && Double.compare(this.horizontalAccuracy, other.horizontalAccuracy) == 0
                && Double.compare(this.verticalAccuracy, other.verticalAccuracy) == 0
                && Double.compare(this.speed, other.speed) == 0 && Double.compare(this.course, other.course) == 0
                && this.segment == other.segment;
    }

    @Override
    public final int hashCode() {
        // Fields are combined in the same order as in equals.
        int result = Double.hashCode(this.latitude);
        result = result * 31 + Double.hashCode(this.longitude);
        result = result * 31 + Double.hashCode(this.altitude);
        result = result * 31 + Long.hashCode(this.time);
        result = result * 31 + Double.hashCode(this.horizontalAccuracy);
        result = result * 31 + Double.hashCode(this.verticalAccuracy);
        result = result * 31 + Double.hashCode(this.speed);
        result = result * 31 + Double.hashCode(this.course);
        return result * 31 + Integer.hashCode(this.segment);
    }

    @Override
    public final String toString() {
        return "GeoPoint(latitude=" + this.latitude + ", longitude=" + this.longitude + ", altitude=" + this.altitude
                + ", time=" + this.time + ", horizontalAccuracy=" + this.horizontalAccuracy + ", verticalAccuracy="
                + this.verticalAccuracy + ", speed=" + this.speed + ", course=" + this.course + ", segment=" + this.segment + ")";
    }
}
