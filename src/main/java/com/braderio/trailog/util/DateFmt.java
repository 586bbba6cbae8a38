/*
 * Formats epoch-millisecond times as locale-aware text, choosing pattern skeletons that
 * SimpleDateFormat turns into patterns for the first locale of the app's resource configuration.
 * The formatters are cached per locale and skeleton and shared across threads, so each use locks
 * the instance. A zone other than the system default is applied to a private clone, leaving the
 * cached formatter unchanged.
 */
package com.braderio.trailog.util;

import android.content.res.Configuration;

import com.braderio.trailog.app.L10n;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public final class DateFmt {
   public static final ConcurrentHashMap<Pair<Locale, String>, SimpleDateFormat> cache;

   /**
    * The year is left out when the instant falls in the current year of the given zone. For
    * example, a 2023 instant viewed in 2024 gives "yMMMd", and with withTime it becomes "yMMMdjm".
    */
   public static final String shortDate(long millis, boolean withTime, ZoneId zone) {
      String pattern;
      if (Instant.ofEpochMilli(millis).atZone(zone).getYear() == LocalDate.now(zone).getYear()) {
         pattern = "MMMd";
      } else {
         pattern = "yMMMd";
      }

      StringBuilder fullPattern = new StringBuilder(pattern);
      fullPattern.append(withTime ? "jm" : "");
      return format(fullPattern.toString(), millis, zone);
   }

   public static final String format(String pattern, long instant, ZoneId zone) {
      // The cached formatter keeps the zone it was created with, which is the default zone, so it
      // can be used directly here.
      if (zone.equals(ZoneId.systemDefault())) {
         return format(pattern, instant);
      } else {
         SimpleDateFormat shared = formatter(pattern);
         // The cached formatter is shared, so work on a copy when changing its time zone.
         synchronized(shared) {
            // The clone is taken under the lock because cloning reads the shared formatter's
            // state.
            Object copy = shared.clone();
            SimpleDateFormat zoned = (SimpleDateFormat)copy;
            zoned.setTimeZone(TimeZone.getTimeZone(zone));
            return zoned.format(new Date(instant));
         }
      }
   }

   public static final String format(String format, long millis) {
      SimpleDateFormat formatter = formatter(format);
      synchronized(formatter) {
         String formated = formatter.format(new Date(millis));
         return formated;
      }
   }

   /**
    * The key pairs the current locale with the skeleton, so a locale change gets its own formatter
    * instead of reusing one built for the old locale.
    */
   public static final SimpleDateFormat formatter(String format) {
      Locale locale = getLocale();
      Pair key = new Pair(locale, format);
      ConcurrentHashMap cacheMap = cache;
      Object obj = cacheMap.get(key);
      Object put;
      if (obj != null) {
         put = obj;
      } else {
         SimpleDateFormat sdf = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, format), locale);
         // Two threads may build a formatter for the same key at once; putIfAbsent keeps the first
         // one stored, and the loser returns that instance so the synchronized blocks all lock the
         // same object.
         put = cacheMap.putIfAbsent(key, sdf);
         if (put == null) {
            put = sdf;
         }
      }
      return (SimpleDateFormat) put;
   }

   public static final Locale getLocale() {
      Configuration config = L10n.getContext().getResources().getConfiguration();
      Locale locale = config.getLocales().get(0);
      return locale;
   }

   static {
      cache = new ConcurrentHashMap();
   }
}
