package com.braderio.trailog.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParsedTrack {
   public String name;
   public final List<List<ParsedPoint>> segments;
   // The waypoints read with the track from the same file, and that file's format (GPX, KML, KMZ).
   public final List<ParsedWaypoint> waypoints = new ArrayList<>();
   public String source;

   public ParsedTrack() {
      this(null, 1);
   }

   public ParsedTrack(String name) {
      this(name, 0);
   }

   // Bits set in mask mark arguments left at their default (null).
   public ParsedTrack( String rawName, int mask) {
      List emptySegments = new ArrayList();

      String name;
      if ((mask & 1) != 0) {
         name = null;
      } else {
         name = rawName;
      }

      this.name = name;
      this.segments = emptySegments;
   }

   /**
    * Total number of points across all segments; 0 with no segments.
    */
   public final int getPointCount() {
      Iterable allSegments = this.segments;
      int count = 0;
      Iterator iterator = allSegments.iterator();

      while(iterator.hasNext()) {
         Object segment = iterator.next();
         count += ((List)segment).size();
      }

      return count;
   }
}
