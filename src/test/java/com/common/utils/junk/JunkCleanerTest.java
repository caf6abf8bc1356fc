/*
 * Tests JunkCleaner on a fixed tree of four files. setUp installs one package and writes one file
 * per junk group under external storage, and each test polls until the cleaner's callbacks arrive.
 * The first test checks what each group reports and that clean deletes only the given items. The
 * second test checks that CleanProgressListener hands over a single total after all groups finish.
 */
package com.common.utils.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.common.utils.junk.appcache.item.AppCacheBean;
import com.common.utils.junk.residue.item.ResidueBean;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.ui.main.CleanProgressListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private File cache, residue, ad, apk;

    @Before
    public void setUp() throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installing com.example.cached makes its data folder count as app cache. com.gone.app is
        // not installed, so its folder counts as residue.
        shadowOf(context.getPackageManager()).installPackage(info);
        // The sizes 1000, 500, 300 and 200 bytes are all different, so each group's reported size
        // identifies its file.
        cache = write("Android/data/com.example.cached/cache/img.bin", 1000);
        residue = write("Android/data/com.gone.app/files/data.db", 500);
        ad = write(".adcache/banner.dat", 300);
        apk = write("Download/old.apk", 200);
    }

    private File write(String path, int size) throws IOException {
        File file = new File(root, path);
        // mkdirs creates the nested folders, such as Android/data/..., under the Robolectric
        // external storage directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Polls done for up to 10 s and idles the main looper on each pass so that posted callbacks
     * run. The final assert fails the test if time ran out.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    @Test
    public void scansFourGroupsAndCleansOnlyTheGivenItems() throws Exception {
        final List<List<CleanItemBean>> found = new ArrayList<>();
        JunkScanCallback callback = new JunkScanCallback() {
            @Override public void onAppCacheFinished(List<CleanItemBean> items) { found.add(items); }
            @Override public void onAdFinished(List<CleanItemBean> items) { found.add(items); }
            @Override public void onResidueFinished(List<CleanItemBean> items) { found.add(items); }
            @Override public void onApkFinished(List<CleanItemBean> items, List<CleanItemBean> update, List<CleanItemBean> uninstalled) {
                // old.apk belongs to no installed package, so the full APK list must equal the
                // uninstalled list.
                assertEquals(items, uninstalled);
                found.add(items);
            }
        };
        new JunkCleaner(context).start(callback);
        await(() -> found.size() == 4);

        // The app cache item is left out of selected, so only the residue, ad and APK items are
        // cleaned.
        List<CleanItemBean> selected = new ArrayList<>();
        for (List<CleanItemBean> group : found) {
            assertEquals(1, group.size());
            CleanItemBean item = group.get(0);
            switch (item.getJunkType()) {
                case APP_CACHE:
                    assertEquals("com.example.cached", ((AppCacheBean) item).getPackageName());
                    assertEquals(1000, item.getCacheSize());
                    // App cache and APK items arrive unchecked; selection here does not look at
                    // isChecked.
                    assertFalse(item.isChecked);
                    break;
                case RESIDUE:
                    assertEquals("com.gone.app", ((ResidueBean) item).getPackageName());
                    assertEquals(500, item.getCacheSize());
                    selected.add(item);
                    break;
                case AD:
                    assertEquals(300, item.getCacheSize());
                    selected.add(item);
                    break;
                case APK:
                    assertEquals(200, item.getCacheSize());
                    assertFalse(item.isChecked);
                    selected.add(item);
                    break;
            }
        }

        // -1 marks that the freed size has not arrived yet; the lambda overwrites it.
        final long[] freed = {-1};
        new JunkCleaner(context).clean(selected, size -> freed[0] = size);
        // The list is cleared right after clean returns, and the deletions are still checked
        // below.
        selected.clear();
        await(() -> freed[0] >= 0);
        assertEquals(1000, freed[0]);
        assertTrue(cache.exists());
        assertFalse(residue.exists() || ad.exists() || apk.exists());
        // Cleaning the residue removes the whole package folder, not only the file inside it.
        assertFalse(new File(root, "Android/data/com.gone.app").exists());
    }

    @Test
    public void homeListenerReportsTheTotalOnceAllGroupsFinish() throws Exception {
        final List<Long> totals = new ArrayList<>();
        // The scan is started with a listener that passes each total to totals::add.
        new JunkCleaner(context).start(new CleanProgressListener(totals::add));
        await(() -> !totals.isEmpty());
        // One more idle after the first total lets any later report arrive, so the count check
        // shows there was only one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, totals.size());
        // 2000 is the sum of all four groups: 1000 + 500 + 300 + 200.
        assertEquals(2000L, (long) totals.get(0));
    }
}
