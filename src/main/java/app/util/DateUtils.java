/*
 * Formats timestamps and tests them against the current time in the default time zone. isToday
 * compares local day numbers. The month and year checks compare against the same moment one month
 * or one year earlier. normalizeToMillis scales short epoch values up to milliseconds.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static String formatTime(long mms, String format) {
        return formatDate(new Date(mms), format);
    }

    public static String formatDate(Date timestamp, String format) {
        // A new formatter is built on each call, using the default locale and time zone.
        return new SimpleDateFormat(format)
                .format(timestamp);
    }

    private static long getDayIndex(long time) {
        int offset = TimeZone.getDefault().getOffset(time);
        // The zone offset at that instant is added before dividing by 86,400,000 ms, so the index
        // counts local days. With a +8 hour offset, 20:00 UTC falls on the next local day.
        return (offset + time) / (1000 * 60 * 60 * 24);
    }

    public static boolean isBeforeLastMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // add moves back one month and changes the year when needed.
        calendar.add(Calendar.MONTH, -1);
        long firstMonthDayTime = calendar.getTimeInMillis();
        calendar.clear();
        return time - firstMonthDayTime < 0;
    }

    public static boolean isBeforeLastYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Rolling YEAR down by one keeps the month, day and time, so the cutoff is the same moment
        // one year ago.
        calendar.roll(Calendar.YEAR, false);
        long firstMonthDayTime = calendar.getTimeInMillis();
        calendar.clear();
        return time - firstMonthDayTime < 0;
    }

    public static boolean isSameYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int targetYear = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.setTimeInMillis(time);
        // Uses "<=", so timestamps in later years also return true.
        return targetYear <= calendar.get(Calendar.YEAR);
    }

    public static boolean isToday(long mms) {
        long nowMms = System.currentTimeMillis();
        long difference = nowMms - mms;
        // The 24-hour window rules out equal day indexes that are a day apart because of different
        // offsets. The day-index check then keeps only the same local calendar day.
        return difference < 1000 * 60 * 60 * 24
                && difference > -1000 * 60 * 60 * 24
                && getDayIndex(nowMms)
                == getDayIndex(mms);
    }



    /**
     * Normalize a time to millis.
     *
     * @param timestamp The time to normalize.
     * @return The normalized time.
     */
    public static long normalizeToMillis(long timestamp) {
        // Values below 10^12 in magnitude are scaled. Below 10^10 they are taken as seconds, so
        // 1700000000 becomes 1700000000000. Values from 10^10 up are multiplied by 100, so
        // 15000000000 becomes 1500000000000. Values of 10^12 or more are returned unchanged.
        if (timestamp / 1000000000000L == 0) {  // seconds or ms ?
            if (timestamp / 10000000000L == 0){
                timestamp *= 1000;
            }else {
                timestamp *= 100;
            }
        }
        return timestamp;
    }

}
