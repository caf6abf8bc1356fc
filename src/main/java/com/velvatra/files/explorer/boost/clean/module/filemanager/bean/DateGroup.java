/*
 * Holds one date bucket (type code, count, timestamp) that a DateGrouper produces, and turns it
 * into a display label. fromTime and fromTimes only delegate to the grouper. getLabel picks the
 * wording by type: type 0 gives time elapsed since `time` in minutes and seconds, type 8 gives
 * `time` as a long locale date, and types 1 to 7 give a plural resource with a count.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.util.file.group.DateGrouper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateGroup {
    public int type;//分组类型
    public int count;//数量
    public long time;//实际时间

    public static DateGroup fromTime(DateGrouper grouper, long time) {
        return grouper.toDateGroup(time);
    }

    public static List<DateGroup> fromTimes(DateGrouper grouper, List<Long> times) {
        return grouper.toDateGroups(times);
    }

    public static String getLabel(Context context, DateGroup group) {
        String label;
        if (group.type == 0 || group.type == 8) {
            if (group.type == 0) {
                // The elapsed milliseconds are read as a UTC date so the minute and second fields
                // are the difference itself, with no zone offset added. For example, 90 000 ms
                // gives minute 1 and second 30.
                long diff = System.currentTimeMillis() - group.time;
                // 时间差按UTC拆分为分和秒，避免时区偏移影响
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(new Date(diff));
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                // With 45 000 ms the minute is 0, so only seconds are shown. With 120 000 ms the
                // second is 0, so only minutes are shown. Anything else shows both.
                if (minute == 0) {
                    return context.getResources().getString(R.string.files_date_format_seconds, second);
                } else if (second == 0) {
                    return context.getResources().getString(R.string.files_date_format_minutes, minute);
                } else {
                    return context.getResources().getString(R.string.files_date_format_minutes_seconds, minute, second);
                }
            }

            // Only type 8 reaches this point, since type 0 has already returned.
            label = DateFormat.getDateInstance(
                    DateFormat.LONG,
                    Locale.getDefault()).format(group.time);

        } else {
            int resId = 0;
            int countAfterCalculate = group.count;
            switch (group.type) {
                case 1:
                    resId = R.plurals.files_dates;
                    // The plural form is chosen from the scaled number, not the stored count. A
                    // count of 3 labels as 6 here, and as 30 for type 2.
                    countAfterCalculate = group.count * 2;
                    break;
                case 2:
                    resId = R.plurals.files_dates;
                    countAfterCalculate = group.count * 10;
                    break;
                case 3:
                    resId = R.plurals.files_hours;
                    break;
                case 4:
                    resId = R.plurals.files_days;
                    break;
                case 5:
                    resId = R.plurals.files_weeks;
                    break;
                case 6:
                    resId = R.plurals.files_months;
                    break;
                case 7:
                    resId = R.plurals.files_month;
                    break;
            }
            label = context.getResources().getQuantityString(
                    resId, countAfterCalculate, countAfterCalculate);
            return label;
        }
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DateGroup dateGroup = (DateGroup) o;
        // Time is not compared, so two groups with the same type and count match whatever their
        // timestamps.
        return type == dateGroup.type && count == dateGroup.count;
    }
}
