/*
 * Buckets timestamps by age: toDateGroup picks a unit type and a count for one time, and
 * toDateGroups maps a list through it, keeping each distinct group once.
 */
package com.velvatra.files.explorer.boost.clean.util.file.group;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;

public class DateGrouperImpl implements DateGrouper {
    @Override
    public DateGroup toDateGroup(long time) {
        // Ten-digit values are seconds and are scaled to milliseconds, as in
        // FileUtils.getImageInfo.
        if (String.valueOf(time).length() == 10) {
            time *= 1000L;
        }

        DateGroup dateGroup = new DateGroup();
        dateGroup.time = time;
        // 今天内依次按小时、10分钟、2分钟分组，否则按天分组
        // 差值的单位是毫秒
        long differenceDay = System.currentTimeMillis() - time;
        int count;
        // For times today, the type is the coarsest unit that fits at least once: 3 for whole
        // hours, 2 for ten-minute blocks, 1 for two-minute blocks, and 0 otherwise; 25 minutes ago
        // gives 0 hours, then 2 ten-minute blocks, so type 2 with count 2.
        if (DateUtils.isToday(time)) {
            count = (int) (differenceDay / 3600000L);
            if (count > 0) {
                dateGroup.type = 3;
            } else {
                count = (int) (differenceDay / 600000L);
                if (count > 0) {
                    dateGroup.type = 2;
                } else {
                    count = (int) (differenceDay / 120000L);
                    if (count > 0) {
                        dateGroup.type = 1;
                    } else {
                        dateGroup.type = 0;
                    }
                }
            }
        } else {
            dateGroup.type = 8;
            // Older times get type 8, with count as whole days since the epoch in UTC, so all
            // times on one UTC day share a count.
            count = (int) (time / 86400000L);
        }

        dateGroup.count = count;
        return dateGroup;
    }

    @Override
    public List<DateGroup> toDateGroups(List<Long> times) {
        List<DateGroup> groups = new ArrayList<>();
        DateGroup group;
        for (Long time : times) {
            group = toDateGroup(time);
            // contains uses DateGroup's equals, so that method decides what counts as a duplicate;
            // groups keep the order in which they first appear.
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }

        return groups;
    }
}
