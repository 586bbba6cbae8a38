/*
 * One track point; latitude and longitude are fixed, while elevation and time can be absent and
 * set later.
 */
package com.braderio.trailog.util;

public final  class ParsedPoint {
   public final double latitude;
   public final double longitude;
   public Double elevation;
   public Long time;

   public ParsedPoint(double latitude, double longitude) {
      this(latitude, longitude, null, null);
   }

   public ParsedPoint(double latitude, double longitude, Double elevation) {
      this(latitude, longitude, elevation, null);
   }

   // Bits set in mask mark arguments left at their default (null).
   public ParsedPoint(double latitude, double longitude, Double elevation, int mask) {
      // Only bit 4 is checked; when it is set, elevation becomes null whatever was passed. Time is
      // always null through this constructor.
      this(latitude, longitude, (mask & 4) != 0 ? null : elevation, null);
   }

   public ParsedPoint(double latitude, double longitude, Double elevation, Long time) {
      super();
      this.latitude = latitude;
      this.longitude = longitude;
      this.elevation = elevation;
      this.time = time;
   }
}
