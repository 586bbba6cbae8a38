/*
 * Builds the default track name from a recording time and holds patterns that match automatically
 * generated track and waypoint names. For Chinese, Japanese or Korean the time is all numeric;
 * other languages get a month name, with the year only when it differs from the current year.
 */
package com.braderio.trailog.util;

import com.braderio.trailog.app.L10n;
import com.itrailog.app.R;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public abstract class DisplayNames {
   // Matches waypoint names generated automatically in the supported languages.
   public static final Regex automaticWaypoint;
   // Matches track names generated automatically in the supported languages.
   public static final Regex automaticTrack;

   public static final String automatic(long timestamp) {
      Set cjkLanguages = SetsKt.setOf(new String[]{"zh", "ja", "ko"});
      ConcurrentHashMap cache = DateFmt.cache;
      // The locale's language code is held in pattern only long enough for the check below; each
      // branch then replaces it with a skeleton.
      String pattern = DateFmt.getLocale().getLanguage();

      if (cjkLanguages.contains(pattern)) {
         pattern = "yMdHm";
      } else {
         Calendar now = Calendar.getInstance();
        Calendar recorded = Calendar.getInstance();
        recorded.setTimeInMillis(timestamp);
         // Field 1 is Calendar.YEAR, compared in the device's default zone, not a passed zone.
         if (now.get(1) == recorded.get(1)) {
            pattern = "MMMdjmm";
         } else {
            pattern = "yMMMdjmm";
         }
      }
      return L10n.str(R.string.track_default_name, DateFmt.format(pattern, timestamp));
   }

   static {
      // Captures the date and time text after the generated prefix, allowing an optional " ·",
      // localized AM/PM markers and a narrow no-break space.
      automaticTrack = new Regex("(?:轨迹|軌跡|Track|トラック|트랙|Ruta|Trace)(?: ·)? ([0-9\\s/.,:\\-年月日]*(?:上午|下午|中午|晚上|凌晨|早上|午前|午後|오전|오후|AM|PM|a\\.\\s?m\\.|p\\.\\s?m\\.)?[0-9\\s/.,:\\-年月日\u202f]*(?:\\s?(?:AM|PM|a\\.\\s?m\\.|p\\.\\s?m\\.))?)");
      automaticWaypoint = new Regex("(?:航点|航點|Waypoint|ウェイポイント|웨이포인트|Wegpunkt) ([0-9]+)");
   }
}
