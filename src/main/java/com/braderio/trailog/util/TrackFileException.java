/*
 * Reports why a track file could not be imported, with one reason per Failure constant, each tied
 * to a string resource.
 */
package com.braderio.trailog.util;

import com.braderio.trailog.app.L10n;
import com.itrailog.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class TrackFileException extends IllegalArgumentException {
   public TrackFileException(Failure failure) {
      // The message is resolved in the current language when the exception is constructed, so it
      // does not follow a later change of language.
      super(failure.getMessage());
   }

   public enum Failure {
      UNSUPPORTED_FORMAT(R.string.import_error_format),
      UNREADABLE(R.string.import_error_unreadable),
      NO_TRACKS(R.string.import_error_empty);

      private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
      private final int messageRes;

      private Failure(int messageRes) {
         this.messageRes = messageRes;
      }

      public final String getMessage() {
         return L10n.str(this.messageRes);
      }
   }
}
