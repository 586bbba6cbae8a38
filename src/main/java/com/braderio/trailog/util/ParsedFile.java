/*
 * Holds everything read from one file: the tracks and any standalone waypoints.
 */
package com.braderio.trailog.util;

import java.util.List;

public final class ParsedFile {
   public final List<ParsedTrack> tracks;
   public final List<ParsedWaypoint> waypoints;

   public ParsedFile(List<ParsedTrack> tracks, List<ParsedWaypoint> waypoints) {
      super();
      this.tracks = tracks;
      this.waypoints = waypoints;
   }
}
