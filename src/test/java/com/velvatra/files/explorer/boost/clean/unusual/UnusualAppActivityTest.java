/*
 * Checks that the unusual-apps screen lists only installed apps whose recorded last use is old
 * enough, most recently used first. It also checks that select-all followed by the bottom button
 * starts one activity per selected app, each with a package: data URI. Usage stats are seeded
 * through the UsageStatsManager shadow before the activity is built, so its load reads them.
 */
package com.velvatra.files.explorer.boost.clean.unusual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.appmgr.AppManagerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnusualAppActivityTest {
    /**
     * Kept as long so that products such as 200 * DAY (17,280,000,000 ms) are computed exactly
     * without int overflow.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Records a yearly usage-stats entry for pkg whose window runs from 200 days ago to yesterday
     * and whose last use is daysAgo days back.
     */
    private static void used(String pkg, long daysAgo) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_YEARLY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 200 * DAY).setLastTimeStamp(now - DAY)
                .setLastTimeUsed(now - daysAgo * DAY).build());
    }

    @Test
    public void listsAppsNotUsedSinceLastMonthByLastUseAndUninstallsTheSelected() throws Exception {
        AppManagerActivityTest.install("com.test.old", "Old");
        AppManagerActivityTest.install("com.test.older", "Older");
        AppManagerActivityTest.install("com.test.fresh", "Fresh");
        // The use order differs from the install order, so the expected list shows ordering by
        // last use: Fresh at 0 days should drop out, while Old at 70 days and Older at 150 days
        // remain.
        used("com.test.older", 150);
        used("com.test.fresh", 0);
        used("com.test.old", 70);

        // As the drawer opens it (FileManagerActivity.onItemClick, UNUSUAL_APPS).
        UnusualAppActivity activity = Robolectric.buildActivity(UnusualAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnusualAppActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        UnusualAppAdapter adapter = (UnusualAppAdapter) list.getAdapter();
        // Polls up to 250 times, about 5 s of sleeping plus looper time, until data appears; the
        // loop never fails on its own, so a timeout shows up as the assertion below failing.
        for (int i = 0; i < 250 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        List<String> names = new ArrayList<>();
        for (UnusualAppItem item : adapter.getData()) {
            names.add(item.getAppName());
        }
        // Old (70 days ago) comes before Older (150 days ago).
        assertEquals(List.of("Old", "Older"), names);

        activity.findViewById(R.id.ivSelectAll).performClick();
        activity.findViewById(R.id.bottomButton).performClick();
        // Compared as sets because the two started activities may come in either order; Set.of
        // also throws if both data strings are equal, so a duplicate intent fails too.
        assertEquals(java.util.Set.of("package:com.test.old", "package:com.test.older"), java.util.Set.of(
                shadowOf(activity).getNextStartedActivity().getDataString(),
                shadowOf(activity).getNextStartedActivity().getDataString()));
    }
}
