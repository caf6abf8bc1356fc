/*
 * Drives the junk cleaner end to end under Robolectric: a scan of sample files on emulated
 * external storage, the cleaning page that deletes the checked groups, and the storage-permission
 * guidance screen. Each test opens its first screen through the tool notification's junk shortcut
 * and then hands each next started intent to a freshly built activity, because the test runner
 * does not launch activities itself. Setup installs one fake package and brings the app to the
 * foreground so the scanner and the screens behave as they would on a device.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.activity;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.JunkGroupInfo;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationDispatcher;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.rubbish.adapter.RubbishListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RubbishCleanScreensTest {

    /**
     * Shared by the file writers and the package and permission helpers; it is fetched when each
     * test instance is created, so it belongs to that test's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Root of the emulated external storage. Every sample junk file is written relative to it, so
     * the paths below mimic a real device layout.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // As on a device: a primary external storage, and the app in the foreground while its screens
        // show (the process lifecycle singleton outlives each test's application here).
        ShadowEnvironment.addExternalDir("emulated");
        FileApplication.getInstance().onAppForegrounded();
        // Only this package is installed, so files under its Android/data folder can count as app
        // cache, while com.gone.app, which is never installed, leaves residue.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Sets the all-files-access app op for this app's uid and package; MODE_ALLOWED lets the scan
     * run, and MODE_IGNORED sends the shortcut to the guidance screen instead.
     */
    private void allFilesAccess(int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    /**
     * Creates any missing parent folders and writes size zero bytes, so each group's reported size
     * equals the sum of the sizes given here.
     */
    private File write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Opens the screen that the tool notification's junk shortcut starts (the main screen hands its scene on). */
    private <T extends Activity> T junkShortcut(Class<T> expected) {
        // The scene dispatch starts an activity on the application rather than on a screen, so the
        // intent is read from the application's shadow.
        NotificationDispatcher.handleScene(context, OutOfAppScene.JUNK_TOOL_NOTI);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails fast if permission state routed the shortcut to a different screen than the test
        // expects.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanShowsFourGroupsAndCleanDeletesTheCheckedOnes() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File cache = write("Android/data/com.example.cached/cache/img.bin", 1000);
        File residue = write("Android/data/com.gone.app/files/data.db", 500);
        File ad = write(".adcache/banner.dat", 300);
        File apk = write("Download/old.apk", 200);

        RubbishCleanActivity clean = junkShortcut(RubbishCleanActivity.class);
        View cleanButton = clean.findViewById(R.id.action_button);
        // The scan runs off the main thread; the clean button only becomes visible once it ends,
        // so the test waits on that.
        await(15000, () -> cleanButton.getVisibility() == View.VISIBLE);
        RecyclerView tree = clean.findViewById(R.id.recycler_view);
        RubbishListAdapter adapter = (RubbishListAdapter) tree.getAdapter();
        // A non-zero height and at least one child prove the list was actually laid out.
        assertTrue(tree.getHeight() > 0 && tree.getChildCount() > 0);
        // Keyed by junk type, so two groups of the same type would collapse into one entry and
        // fail the count of four below.
        Map<JunkType, Long> sizes = new EnumMap<>(JunkType.class);
        for (BaseNode node : adapter.getData()) {
            if (node instanceof JunkGroupInfo) {
                sizes.put(((JunkGroupInfo) node).getJunkType(), ((JunkGroupInfo) node).getSize());
            }
        }
        assertEquals(4, sizes.size());
        assertEquals(1000L, (long) sizes.get(JunkType.APP_CACHE));
        assertEquals(300L, (long) sizes.get(JunkType.AD));
        assertEquals(500L, (long) sizes.get(JunkType.RESIDUE));
        assertEquals(200L, (long) sizes.get(JunkType.APK));

        // Ad junk and residue start checked; app cache and the APK of an app not installed do not.
        cleanButton.performClick();
        // Clicking clean closes the scan screen and starts the cleaning page in its place.
        assertTrue(clean.isFinishing());
        Intent cleaning = nextStarted(clean);
        assertEquals(RubbishCleaningActivity.class.getName(), cleaning.getComponent().getClassName());
        RubbishCleaningActivity cleaningActivity = Robolectric.buildActivity(RubbishCleaningActivity.class, cleaning).setup().get();
        // Deletion is asynchronous, so the test polls until both checked files are gone.
        await(15000, () -> !ad.exists() && !residue.exists());
        View result = cleaningActivity.findViewById(R.id.result_view);
        await(15000, () -> result.getVisibility() == View.VISIBLE);
        // The unchecked groups must survive the clean.
        assertTrue(cache.exists() && apk.exists());
        String freed = ((TextView) result.findViewById(R.id.description_text)).getText().toString();
        // 500 bytes of residue plus 300 of ad junk makes 800, so the freed-size text must mention
        // that figure; the message carries the full text on failure.
        assertTrue(freed, freed.contains("800"));

        // A second visit within two minutes skips the scan and goes straight to the cleaning page.
        RubbishCleanActivity again = junkShortcut(RubbishCleanActivity.class);
        // A repeat visit finishes on its own without a click, so the test waits for that rather
        // than for a button.
        await(15000, again::isFinishing);
        assertEquals(RubbishCleaningActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // The skipped scan must not have deleted the still unchecked cache file.
        assertTrue(cache.exists());
    }

    @Test
    public void guidanceAsksForStorageAndOpensTheCleanerOnceGranted() {
        // With all-files access ignored, the shortcut lands on the guidance screen instead of the
        // scanner.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        RubbishPermissionGuidanceActivity guide = junkShortcut(RubbishPermissionGuidanceActivity.class);
        guide.findViewById(R.id.action_button).performClick();
        Intent request = nextStarted(guide);
        // The guidance screen stays open while the permission request is pending.
        assertFalse(guide.isFinishing());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted first and then a successful result is delivered, as when the user
        // returns from the system settings page.
        shadowOf(guide).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
        assertEquals(RubbishCleanActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }
}
