/*
 * Immutable value record for one satellite's reading. toString, hashCode and equals all work field
 * by field over the same six fields, so instances compare by content and behave consistently as
 * map keys or set members.
 */
package com.braderio.trailog.location;

/** One visible satellite. */
public final class SatelliteInfo {

    public final int constellation;

    public final int svid;

    public final float cn0;

    public final boolean usedInFix;

    public final float elevation;

    public final float azimuth;

    public SatelliteInfo(
            int constellation,
            int svid,
            float cn0,
            boolean usedInFix,
            float elevation,
            float azimuth) {
        this.constellation = constellation;
        this.svid = svid;
        this.cn0 = cn0;
        this.usedInFix = usedInFix;
        this.elevation = elevation;
        this.azimuth = azimuth;
    }

    @Override
    public String toString() {
        return "SatelliteInfo(constellation="
                + this.constellation
                + ", svid="
                + this.svid
                + ", cn0="
                + this.cn0
                + ", usedInFix="
                + this.usedInFix
                + ", elevation="
                + this.elevation
                + ", azimuth="
                + this.azimuth
                + ")";
    }

    @Override
    public int hashCode() {
        // Folds all six fields in declaration order with the usual multiplier of 31, using the
        // same fields equals compares.
        int result = Integer.hashCode(this.constellation);
        result = result * 31 + Integer.hashCode(this.svid);
        result = result * 31 + Float.hashCode(this.cn0);
        result = result * 31 + Boolean.hashCode(this.usedInFix);
        result = result * 31 + Float.hashCode(this.elevation);
        return result * 31 + Float.hashCode(this.azimuth);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SatelliteInfo)) {
            return false;
        }
        SatelliteInfo satelliteInfo = (SatelliteInfo) obj;
        if (this.constellation != satelliteInfo.constellation) {
            return false;
        }
        if (this.svid != satelliteInfo.svid) {
            return false;
        }
        // Float.compare rather than == treats NaN as equal to NaN and tells 0.0f from -0.0f. This
        // matches Float.hashCode, so equal objects always hash alike.
        if (Float.compare(this.cn0, satelliteInfo.cn0) != 0) {
            return false;
        }
        if (this.usedInFix != satelliteInfo.usedInFix) {
            return false;
        }
        if (Float.compare(this.elevation, satelliteInfo.elevation) != 0) {
            return false;
        }
        return Float.compare(this.azimuth, satelliteInfo.azimuth) == 0;
    }
}
