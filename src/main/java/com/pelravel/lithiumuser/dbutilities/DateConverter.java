package com.pelravel.lithiumuser.dbutilities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateConverter {
  /**
   * Null passes through as null.
   */
  public Date toDate(Long value) {
    if (value == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    TimeZone timeZoneNew = TimeZone.getTimeZone(calendar.getTimeZone().getID());
    long dateInLong = value;
    // shifts the stored instant by the default zone's offset at that instant
    return new Date(dateInLong + timeZoneNew.getOffset(dateInLong));
  }

  public Long toTimestamp(Date date) {
    return date == null ? null : date.getTime();
  }
}
