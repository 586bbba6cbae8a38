/*
 * A named place read from a file, with fixed coordinates and optional name, elevation, time, note
 * and symbol, which stay null when not supplied.
 */
package com.braderio.trailog.util;

public final class ParsedWaypoint {
   public final double latitude;
   public final double longitude;
   public String name;
   public Double elevation;
   public Long time;
   public String note;
   public String symbol;

   public ParsedWaypoint(double latitude, double longitude) {
      this(latitude, longitude, null, null, null, 0);
   }

   public ParsedWaypoint(double latitude, double longitude, String name, Double elevation, String note) {
      this(latitude, longitude, name, elevation, note, 0);
   }

   // Bits set in mask mark arguments left at their default (null).
   public ParsedWaypoint(double latitude, double longitude, String name, Double elevation, String note, int mask) {
      // Bit 4 clears name, bit 8 clears elevation and bit 32 clears note; for example, mask 36
      // leaves only elevation. Time and symbol always start null.
      name = (mask & 4) != 0 ? null : name;
      elevation = (mask & 8) != 0 ? null : elevation;
      note = (mask & 32) != 0 ? null : note;
      this.latitude = latitude;
      this.longitude = longitude;
      this.name = name;
      this.elevation = elevation;
      this.time = null;
      this.note = note;
      this.symbol = null;
   }

}
