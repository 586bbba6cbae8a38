package com.braderio.trailog.util;

public final class TrackFileException extends Exception {
   /**
    * The message is the localized text of the failure reason.
    */
   public TrackFileException(TrackFileException$Failure failure) {
      super(failure.getMessage());
   }
}
