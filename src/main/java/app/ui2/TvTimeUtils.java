/*
 * Date helpers for the TV guide, which shows times in Helsinki time whatever the device's zone is,
 * plus locale-aware formatting through Android's DateUtils. The offset is computed once and then
 * shared by currentHelsinkiTime.
 */
package app.ui2;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TvTimeUtils {

    // Difference between Helsinki time and the device's time zone, fixed at class load
    public static final long helsinkiOffset;

    static {
        // Both zone offsets are read at the same instant, so daylight saving is counted for that
        // moment. For example, Helsinki in winter (UTC+2) on a UTC device gives 7,200,000 ms.
        long time = System.currentTimeMillis();
        helsinkiOffset = TimeZone.getTimeZone("Europe/Helsinki").getOffset(time) - TimeZone.getDefault().getOffset(time);
    }


    public static Date currentHelsinkiTime() {
        // Shifts the epoch value so that the Date, read in the device zone, shows Helsinki
        // wall-clock time.
        return new Date(System.currentTimeMillis() + helsinkiOffset);
    }

    public static CharSequence formatRange(Context context, Date start, Date end) {
        return formatDateTime(context, start) + " " + formatTime(context, start) +
                " - " + formatTime(context, end);
    }

    public static Date addDays(Date date, int quantity) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar adds calendar days in the device zone, so across a daylight-saving change the
        // wall-clock time stays the same rather than moving exactly 24 hours.
        cal.add(Calendar.DAY_OF_MONTH, quantity);
        return cal.getTime();
    }


    public static String formatDateTime(Context ctx, Date date) {
        return DateUtils.formatDateTime(ctx, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Works on a copy, so the caller's Date is untouched. A negative hour returns the copy
     * unchanged. Otherwise minutes are set to 0 before the hour is set, and seconds are kept.
     */
    public static Date atHour(Date date, int hour) {
        Date newDate = (Date) date.clone();
        if (hour >= 0) {
            newDate.setMinutes(0);
            newDate.setHours(hour);
        }
        return newDate;
    }


    public static String formatTime(Context ctx, Date date) {
        return DateUtils.formatDateTime(ctx, date.getTime(), DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
    }


    /**
     * Compares day of month, month and year as the Date getters report them in the device's
     * default zone.
     */
    public static boolean isSameDay(Date date, Date other) {
        int dayOfYear = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();
        int otherDayOfYear = other.getDate();
        int otherMonth = other.getMonth();
        int otherYear = other.getYear();
        return dayOfYear == otherDayOfYear && month == otherMonth && year == otherYear;
    }

}
