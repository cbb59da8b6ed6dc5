package com.pelravel.lithiumuser.utilities;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.pelravel.lithiumuser.dbutilities.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Server times are parsed as local wall-clock time and stored that way;
 * DateConverter.toDate adds the zone offset when a trip is read back.
 */
public class DateUtils {

    // true gives 24-hour "HH:mm", false "hh:mm a" (the shift label format)
    public static String formatTime(Date date, boolean is24Hour) {
        // "hh" is the 12-hour clock with an AM/PM marker. The default locale decides how that
        // marker reads.
        return new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date) {
        return formatTime(date, false);
    }

    // true adds the year
    public static String formatDate(Date date, boolean withYear) {
        return new SimpleDateFormat(withYear ? "EEE, dd MMM yyyy" : "EEE, dd MMM", Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, false);
    }

    public static String formatDayLabel(Date date) {
        return new SimpleDateFormat("EEEE, dd MMM", Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(first);
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTime(second);
        // Both days are taken in the default time zone, so two instants on the same UTC day can
        // compare as different days.
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Keeps the date and sets the hour and minute; seconds and milliseconds become 0.
     */
    public static Date withTime(Date date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Values are set, not added. Calendar is lenient, so an hour of 24 rolls over to 00 of the
        // next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The shift label, formatted like formatTime(date, false) so TripAdapter can match the two.
     */
    public static String toShiftTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() leaves the epoch date, so only hour and minute matter: (21, 5) gives "09:05 PM"
        // in an English locale.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return formatTime(calendar.getTime(), false);
    }

    /**
     * Inverse of DateConverter.toDate: takes the zone offset off a trip time read from the
     * database, so it is stored again as it came.
     */
    public static Date convertTripTime(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        long time = date.getTime();
        // Example at a fixed +05:30 offset (19,800,000 ms): a trip read back as 14:00 is stored as
        // 08:30. The offset is looked up at the shifted instant, the one DateConverter started
        // from, which keeps the round trip exact next to a daylight-saving change.
        return new Date(time - timeZone.getOffset(time - timeZone.getOffset(time)));
    }

    /**
     * A server time parsed as local wall-clock time, shifted like DateConverter.toDate; the time
     * of day is kept.
     */
    public static Date toBusinessDate(Date date) {
        return new DateConverter().toDate(date.getTime());
    }

    // the first flag clears hour and minute, the second seconds and milliseconds (true, true gives the
    // start of the day)
    public static Date normalizeDate(Date date, boolean clearTime, boolean clearSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (clearTime) {
            // Clearing only the time leaves the original seconds and milliseconds. Midnight needs
            // both flags.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        if (clearSeconds) {
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTime();
    }

    public static void applyMapStyle(GoogleMap map, Context context, int rawRes) {
        // rawRes must be a raw resource that holds a map style JSON.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, rawRes));
    }
}
