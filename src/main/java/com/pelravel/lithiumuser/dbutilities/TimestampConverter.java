package com.pelravel.lithiumuser.dbutilities;

import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds, with no zone shift. Null passes through as null.
 */
public class TimestampConverter {
  public Date toDate(Long value) {
    return value == null ? null : new Date(value);
  }

  /**
   * Epoch milliseconds, the same instant toDate rebuilds.
   */
  public Long toTimestamp(Date date) {
    return date == null ? null : date.getTime();
  }
}
