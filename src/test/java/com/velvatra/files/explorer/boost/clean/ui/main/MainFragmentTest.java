/*
 * Opens the main screen's clean tab over files placed both on disk and in the MediaStore rows
 * served by MediaRows, and checks its cards and the boost button. Setup and teardown reuse
 * FileManagerActivityTest's device preparation and WorkManager reset, then add all-files access
 * and the media provider. The first test waits for three scan cards, binds each one off-screen
 * through the card helper, and checks its text and where its button leads. The second test runs
 * under the host activity-manager shadow, so the boost can be followed from the button, through
 * BoostService, to the package it kills.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.BigFileActivity;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.rubbish.activity.RubbishCleanActivity;
import com.velvatra.files.explorer.boost.clean.module.screenshot.activity.ScreenShotActivity;
import com.velvatra.files.explorer.boost.clean.service.BoostService;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.MainPageAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.format.SizeFormatter;
import host.ShadowDeviceActivityManager;

/** The clean tab, as the main screen opens it, with files in external storage and MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An instance is held only to call the other test class's Before and After methods, which are
     * instance methods.
     */
    private final FileManagerActivityTest shell = new FileManagerActivityTest();

    @Before
    public void device() throws Exception {
        shell.device();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    @After
    public void release() throws Exception {
        shell.releaseWorkManager();
    }

    /** Clean tab: junk, big-file and screenshot cards from the scans; a card's button opens its screen. */
    @Test
    public void cardsShowScanResultsAndOpenTheirScreens() throws Exception {
        // A 60 MiB PDF, that is 62,914,560 bytes, is expected to be the only big file. The image
        // under Pictures/Screenshots is expected to be the only screenshot.
        MediaRows.add("Download/d.pdf", "application/pdf", 60L * 1024 * 1024, 100L);
        MediaRows.add("Pictures/Screenshots/a.png", "image/png", 1000L, 100L);
        // A 300-byte file in a hidden ad-cache folder is expected to be reported as junk of
        // exactly 300 bytes.
        File ad = new File(Environment.getExternalStorageDirectory(), ".adcache/banner.dat");
        ad.getParentFile().mkdirs();
        Files.write(ad.toPath(), new byte[300]);
        FileManagerActivity activity = FileManagerActivityTest.open(OutOfAppScene.DEF_MAIN);
        RecyclerView list = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().get().getView().findViewById(R.id.recycler_view);
        MainPageAdapter adapter = (MainPageAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        // Items with a type above 1 are the cards. This waits up to 10 seconds, idling the looper
        // in 100 ms steps, for all three scans to add theirs.
        while (adapter.getData().stream().filter(item -> item.getItemType() > 1).count() < 3
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        shadowOf(activity).clearNextStartedActivities();
        // In the assertions below, type 2 is the junk card, 3 the big-file card and 4 the
        // screenshot card.
        for (int type : new int[]{2, 3, 4}) {
            View card = card(list, adapter, type);
            if (type == 2) {
                assertEquals((context.getString(R.string.junk_file) + " " + SizeFormatter.formatSize(300)),
                        ((TextView) card.findViewById(R.id.desc_text)).getText().toString());
                card.findViewById(R.id.clean_button).performClick();
                assertEquals(RubbishCleanActivity.class.getName(), next(activity));
                // The junk card has its own description format and its own clean button, so the
                // shared title and action checks are skipped for it.
                continue;
            }
            // Each of the other cards is titled with its label followed by the count in brackets,
            // which is 1 here.
            assertEquals(context.getString(type == 3 ? R.string.IDS_BIG_FILES : R.string.cleaner_screenshots) + " (1)",
                    ((TextView) card.findViewById(R.id.title_text)).getText().toString());
            assertEquals(SizeFormatter.formatSize(type == 3 ? 60L * 1024 * 1024 : 1000L),
                    ((TextView) card.findViewById(R.id.desc_text)).getText().toString());
            card.findViewById(R.id.action_button).performClick();
            assertEquals((type == 3 ? BigFileActivity.class : ScreenShotActivity.class).getName(), next(activity));
        }
    }

    /** Clean tab's boost: the running apps go to BoostService, which kills them; the junk cleaner opens. */
    @Test
    @Config(shadows = ShadowDeviceActivityManager.class)
    public void boostKillsTheRunningAppsAndOpensTheJunkCleaner() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Installs the package so the running process below belongs to a known app.
        shadowOf(context.getPackageManager()).installPackage(game);
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        // The process name has a :remote suffix, yet the package expected in the end is the bare
        // one.
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game:remote", 4242, null)));
        FileManagerActivity activity = FileManagerActivityTest.open(OutOfAppScene.DEF_MAIN);
        shadowOf(activity).clearNextStartedActivities();
        // Services started during startup are cleared so that the next one started comes from the
        // boost click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.btn_boost).performClick();
        assertEquals(RubbishCleanActivity.class.getName(), next(activity));

        await(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent boost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BoostService.class.getName(), boost.getComponent().getClassName());
        // Starts the service with the captured intent, flags 0 and start id 1.
        Robolectric.buildService(BoostService.class, boost).create().startCommand(0, 1);
        // Waits up to 10 seconds until the shadow reports the game's package as the background
        // package.
        await(10000, () -> "com.example.game".equals(shadowOf(manager).getBackgroundPackage()));
    }

    private static View card(RecyclerView list, MainPageAdapter adapter, int type) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getItemType() == type) {
                // Adapter positions count the header rows, so the data index is shifted by the
                // header count before the view holder is created and bound.
                int position = i + adapter.getHeaderLayoutCount();
                BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                return holder.itemView;
            }
        }
        // Fails the test when no data item has the requested type.
        throw new AssertionError("no card " + type);
    }

    private static String next(FileManagerActivity activity) {
        // Idles the looper for 2 seconds first, so that a launch posted by the click has happened
        // before the queue is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
