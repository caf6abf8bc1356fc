/*
 * Tests how DateGrouperImpl maps timestamps to DateGroup buckets. Old times fall into one per-day
 * group whether they are given in seconds or milliseconds. Times within the last hour get a
 * minutes-ago label.
 */
package com.velvatra.files.explorer.boost.clean.util.file.group;

import static org.junit.Assert.assertEquals;


import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateGrouperImplTest {
    @Test
    public void earlierDaysGroupByDay_secondsScaled() {
        DateGrouperImpl grouper = new DateGrouperImpl();
        // 1600000000 is a value in seconds, and it is expected to equal the millisecond value one
        // minute later, so the grouper must scale seconds up before grouping.
        DateGroup a = grouper.toDateGroup(1600000000L);          // seconds
        DateGroup b = grouper.toDateGroup(1600000000L * 1000 + 60000L);
        assertEquals(8, a.type);
        assertEquals(a, b);
        // Two millisecond times 100 s apart on the same day collapse into a single group.
        assertEquals(1, grouper.toDateGroups(java.util.Arrays.asList(1600000000000L, 1600000100000L)).size());
    }

    @Test
    public void withinTheHourToday_tenMinuteSteps() {
        // A file from 25 minutes ago is expected to read as 20 minutes ago, which is rounded down
        // to a ten-minute step.
        long then = System.currentTimeMillis() - 25 * 60000L;
        // A zone where it is noon now, so the file is of today whatever the hour here.
        TimeZone zone = TimeZone.getDefault();
        // then / 3600000 % 24 is the UTC hour of then, and an offset of 12 minus that hour puts
        // then at local noon; for example, UTC hour 5 gives GMT+7 and hour 23 gives GMT-11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - (int) (then / 3600000L % 24))));
        try {
            DateGroup group = new DateGrouperImpl().toDateGroup(then);
            assertEquals("20 minutes ago", DateGroup.getLabel(RuntimeEnvironment.getApplication(), group));
        } finally {
            // Restores the original zone even when the assertion throws, so later tests run in the
            // usual default zone.
            TimeZone.setDefault(zone);
        }
    }
}
