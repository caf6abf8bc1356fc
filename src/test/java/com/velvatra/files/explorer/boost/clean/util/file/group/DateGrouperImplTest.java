package com.velvatra.files.explorer.boost.clean.util.file.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;


import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class DateGrouperImplTest {
    @Test
    public void earlierDaysGroupByDay_secondsScaled() {
        DateGrouperImpl grouper = new DateGrouperImpl();
        DateGroup a = grouper.toDateGroup(1600000000L);          // seconds
        DateGroup b = grouper.toDateGroup(1600000000L * 1000 + 60000L);
        assertEquals(8, a.type);
        assertEquals(a, b);
        assertEquals(1, grouper.toDateGroups(java.util.Arrays.asList(1600000000000L, 1600000100000L)).size());
    }

    @Test
    public void withinTheHourToday_tenMinuteSteps() {
        long then = System.currentTimeMillis() - 25 * 60000L;
        assumeTrue(DateUtils.isToday(then));                   // not in the day's first 25 minutes
        DateGroup group = new DateGrouperImpl().toDateGroup(then);
        assertEquals("20 minutes ago", DateGroup.getLabel(RuntimeEnvironment.getApplication(), group));
    }
}
