package com.bridelor.core.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

  /**
   * Formats the time (ms since epoch) with a SimpleDateFormat pattern, in the default locale and
   * time zone.
   */
  public static String formatDateTime(String format, long time) {
    return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
  }

}
