/*
 * Drives the app-manager screen under Robolectric. Helpers install packages into the shadow
 * package manager, fill the app's cached app list and give each entry a size, and write APK files
 * that the shadow package manager can parse. Tests open AppManagerActivity and read the
 * RecyclerView on the first or second pager page. They check name and size ordering, tick one row,
 * and expect either an uninstall intent or the file's deletion. In the tests that use cacheSizes,
 * it runs after the installs and before the activity is built, so the sizes it writes are in place
 * when the list is shown.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.utils.junk.apk.ApkJunkBean;
import org.robolectric.RuntimeEnvironment;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListLoader;
import com.velvatra.files.explorer.boost.clean.utils.AppInfoUtils;

import host.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /** Installs a user app holding the given permissions; its label is its name. */
    public static void install(String pkg, String label, String... permissions) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        // With no permissions passed, the varargs array is empty, not null.
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The uid is 10000 plus the package name's length: com.test.mgr.beta (17 characters) gets
        // 10017, while com.test.mgr.alpha and com.test.mgr.gamma (18 each) both get 10018.
        info.applicationInfo.uid = 10000 + pkg.length();
        // Registers the package with Robolectric's shadow package manager, so package queries made
        // through the application context return it.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Lets the app's own cache of installed apps (AppInfoUtils) be filled, then gives each app a size. */
    public static void cacheSizes(String... pkgAndSize) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        // Only onLoaded matters here; it sets the flag that the loop below waits on.
        AppInfoUtils.getInstance().loadAppList(context, new AppInfoUtils.LoadCallback() {
            public void onStart(Context c) { }
            public void onLoaded(Context c, List<AppInfo> list) { done.set(true); }
            public void onProgress(Context c, int max, int progress, AppInfo appInfo) { }
        });
        // Runs queued main-looper work until onLoaded fires; there is no bound, so a load that
        // never reports back hangs the test.
        while (!done.get()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The table is read off the main thread, as the app does.
        Thread writer = new Thread(() -> {
            List<AppInfo> saved = AppInfoUtils.getSavedAppList();
            for (AppInfo app : saved) {
                // Every saved app first gets size 1, then each pkgAndSize pair (package at an even
                // index, decimal size right after it) overrides its match; for example
                // ("com.test.mgr.beta", "5000") gives Beta 5000, and with no arguments every app
                // ends at 1.
                app.setPkgSize(1);
                for (int i = 0; i < pkgAndSize.length; i += 2) {
                    if (pkgAndSize[i].equals(app.getPackName())) app.setPkgSize(Long.parseLong(pkgAndSize[i + 1]));
                }
            }
            // Writes the changed list back, so the screen reads these sizes.
            AppInfoUtils.saveAppList(saved);
        });
        writer.start();
        try {
            // Joining makes the write finish before the caller goes on; an interrupt becomes a
            // test failure.
            writer.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns app names in adapter order, keeping only packages under com.test.mgr., so other
     * installed apps never enter the comparisons.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : ((AppAdapter) list.getAdapter()).getData()) {
            if (app.getPackName().startsWith("com.test.mgr.")) names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void listsUserAppsByNameAndBySizeAndUninstallsTheCheckedOne() {
        Context context = RuntimeEnvironment.getApplication();
        install("com.test.mgr.beta", "Beta");
        install("com.test.mgr.alpha", "Alpha");
        install("com.test.mgr.gamma", "Gamma");
        cacheSizes("com.test.mgr.beta", "5000", "com.test.mgr.alpha", "100", "com.test.mgr.gamma", "90000");
        // Marks usage-stats access as allowed for this app's own uid and package in the shadow
        // AppOpsManager.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);

        // As the files tab's apps tile opens it (HomeFragment.startCategoryActivity).
        Intent intent = new Intent(context, AppManagerActivity.class).putExtra("extra_is_return_show_ad", true);
        // setup() runs the activity through create, start and resume; idling the main looper
        // afterwards runs the work the screen posted while starting.
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppManagerActivity activity = controller.get();
        // Fragment 0 is the first pager page, the installed-app list.
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The default order is by name.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), names(list));

        // A measure and layout pass makes the RecyclerView create and bind rows; without it,
        // findViewById inside the list finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewById(R.id.tv_header_size).performClick();
        // Clicking the size header sorts by size, largest first: Gamma 90000, Beta 5000, Alpha
        // 100.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), names(list));

        // Lays the list out again so the re-sorted data is bound before a row is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The size header sits at position 0, so position 1 is expected to hold the largest app,
        // Gamma.
        RecyclerView.ViewHolder gammaRow = list.findViewHolderForAdapterPosition(1);
        gammaRow.itemView.findViewById(R.id.cb_selected).performClick();
        // With Gamma checked, the delete button starts an uninstall, which the shadow captures as
        // the next started activity instead of launching it.
        page.findViewById(R.id.tv_delete).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The data URI is "package:" followed by the checked package name.
        assertEquals("package:com.test.mgr.gamma", uninstall.getDataString());
    }

    /**
     * Writes size zero bytes to the path under external storage, creating parent folders. It then
     * has the shadow package manager return a PackageInfo for that file's absolute path; for
     * Download/a.apk the name is a, the package com.apk.a and the label a.
     */
    private static File apk(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        String name = file.getName().replace(".apk", "");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.apk." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), info);
        return file;
    }

    @Test
    public void apkTabSortsTheApkFilesAndDeletesTheCheckedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated");
        // Allows MANAGE_EXTERNAL_STORAGE for this app in the shadow AppOpsManager.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The sizes are 300, 100 and 200 bytes, with two files in Download and one at the storage
        // root; all three are expected in the list.
        apk("Download/b.apk", 300);
        File small = apk("Download/a.apk", 100);
        apk("c.apk", 200);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(context, AppManagerActivity.class)).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppCacheAdapter adapter = (AppCacheAdapter) list.getAdapter();
        // The adapter fills asynchronously. Each round sleeps 20 ms of real time and advances the
        // main looper 100 ms, for at most 250 rounds (about 5 seconds of sleep).
        for (int i = 0; i < 250 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The first listing is in name order.
        assertEquals(List.of("a", "b", "c"), apkNames(adapter));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Clicking the size column sorts largest first: b 300, c 200, a 100.
        list.findViewById(R.id.app_size).performClick();
        assertEquals(List.of("b", "c", "a"), apkNames(adapter));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Position 3 is a, the smallest file, after the row at position 0 and b and c at positions
        // 1 and 2.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.unused_cache_check).performClick();
        page.findViewById(R.id.btn_apk_clean).performClick();
        // The checked entry leaves the adapter right after the click, before the file itself is
        // gone.
        assertEquals(List.of("b", "c"), apkNames(adapter));
        // The file is removed later, so this polls up to 100 times with 20 ms sleeps.
        for (int i = 0; i < 100 && small.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(small.exists());
    }

    /**
     * Unlike names, this keeps every entry, in adapter order.
     */
    private static List<String> apkNames(AppCacheAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (ApkJunkBean bean : adapter.getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    @Test
    public void progressLabelShowsProgressOverMax() {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppManagerActivity.class)).setup().get();
        // Fragment 0 is the app-list page, whose view holds tv_progress.
        AppManagerFragment fragment = (AppManagerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The app-list loader reports (max, progress); the label reads progress/max.
        new AppListLoader(fragment).notifyProgress(10, 3);
        String label = ((TextView) fragment.getView().findViewById(R.id.tv_progress)).getText().toString();
        // The label is passed as the failure message, so a mismatch shows the actual text.
        assertTrue(label, label.contains("3/10"));
    }

    @Test
    public void firstOpenWithNoSavedListListsTheInstalledApps() throws Exception {
        install("com.test.mgr.beta", "Beta");
        install("com.test.mgr.alpha", "Alpha");
        // Lets the startup fill of the cache finish, then empties it, as on a first open.
        cacheSizes();
        // Runs on its own thread and is joined, so the tables are empty before the activity is
        // built.
        Thread clear = new Thread(() -> AppDatabaseManager.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppManagerActivity.class)).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The list fills asynchronously; Await.await is given 5000 and the condition that both
        // test apps are listed.
        Await.await(5000, () -> names(list).size() == 2);
        // With no saved sizes, the installed apps still come out in name order.
        assertEquals(List.of("Alpha", "Beta"), names(list));
    }
}
