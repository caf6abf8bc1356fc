/*
 * Runs the antivirus feature through its real screens: a scan opened as the tools tab opens it,
 * the threat list with its uninstall and ignore actions, the virus-database check in settings, and
 * the guide shown on the fifth app start. setUp marks the app as foregrounded, installs one
 * package the engine flags and one harmless package, and opens the database early. scan drives one
 * AntivirusActivity until it finishes and returns the screen it starts next. In the first test,
 * the whitelist row written by ignoring the threat is what makes the second scan come back empty.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.avl.engine.AVLEngine;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.module.setting.SettingsActivity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {
    /**
     * Package name the scan is expected to report under the name Android.Test.EICAR;
     * com.example.harmless is installed beside it and must not be listed.
     */
    private static final String THREAT = "com.eicar.antivirus.testfile";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FileApplication.getInstance().onAppForegrounded();
        install(THREAT);
        install("com.example.harmless");
        // Opened ahead, so the scan's whitelist look-ups answer within its closing animation.
        AppDatabaseManager.getDatabase(context).getOpenHelper().getWritableDatabase();
    }

    /**
     * Adds a package to the shadow package manager so the scan finds it among the installed apps.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs a scan opened as the tools tab opens it and returns the screen it leads to. */
    private Intent scan() throws Exception {
        // openAntivirus starts the scan from the application context, so its intent is taken from
        // the application's shadow rather than from an activity's.
        ActivityNavigator.openAntivirus(context);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AntivirusActivity scan = Robolectric.buildActivity(AntivirusActivity.class, sent).setup().get();
        // Waits, with 30000 as the limit given to await, for the scan to finish itself; the screen
        // it started is then read from the scan activity's shadow, and a missing one fails the
        // test.
        await(30000, scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void threatIsListedUninstallableAndIgnoringItWhitelistsIt() throws Exception {
        Intent list = scan();
        assertEquals(VirusListActivity.class.getName(), list.getComponent().getClassName());
        VirusListActivity screen = Robolectric.buildActivity(VirusListActivity.class, list).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1000 by 2000 makes the RecyclerView create its child views,
        // which getChildAt needs.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Only the threat is listed; the harmless package produces no row.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Android.Test.EICAR", ((TextView) rows.getChildAt(0).findViewById(R.id.text_virus)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.uninstall_text).performClick();
        // The uninstall button starts a delete request for a result, with the threat's package
        // URI.
        Intent uninstall = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + THREAT, uninstall.getDataString());

        rows.getChildAt(0).findViewById(R.id.ignore_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the ignore dialog writes the threat to the whitelist; the poll runs the DAO
        // lookup on a worker thread because Room rejects main-thread queries, and repeats until
        // the row exists.
        await(30000, () -> Executors.newSingleThreadExecutor().submit(
                () -> AppDatabaseManager.getDatabase(context).getVirusDao().findByPackageName(THREAT) != null).get());
        // With its last threat ignored, the list closes itself and opens the result screen.
        await(30000, screen::isFinishing);
        assertEquals(AntivirusResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The second scan passes the ignored app: nothing to list, the result page opens.
        Intent again = scan();
        assertEquals(VirusListActivity.class.getName(), again.getComponent().getClassName());
        VirusListActivity empty = Robolectric.buildActivity(VirusListActivity.class, again).setup().get();
        // With nothing to list, VirusListActivity finishes during setup and forwards straight to
        // the result screen, which is then built to check that it starts.
        assertTrue(empty.isFinishing());
        Intent result = shadowOf(empty).getNextStartedActivity();
        assertEquals(AntivirusResultActivity.class.getName(), result.getComponent().getClassName());
        Robolectric.buildActivity(AntivirusResultActivity.class, result).setup();
    }

    @Test
    public void virusDatabaseCheckInSettingsAnswersWithTheInstalledVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_frame_layout);
        Preference update = page.findPreference("pref_key_update_virus_db");
        // The click listener is called directly, and the idle lets the dialog it opens appear.
        update.getOnPreferenceClickListener().onPreferenceClick(update);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        // The dialog's message is expected to end with the engine's installed virus database
        // version.
        assertTrue(message.getText().toString().endsWith(AVLEngine.getVirusDatabaseVersion()));
    }

    @Test
    public void fifthStartShowsTheGuideWhoseFixOpensTheScan() {
        // A stored start count of 5 is the value at which onAppStart is expected to open the virus
        // guide.
        PreferenceStore.getInstance().putInt("pref_app_start_up_count", 5);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.onAppStart(main, false);
        Intent guide = shadowOf(main).getNextStartedActivity();
        VirusGuideActivity page = Robolectric.buildActivity(VirusGuideActivity.class, guide).setup().get();
        // The guide's fix button is expected to lead to the scan activity.
        page.findViewById(R.id.fix_btn).performClick();
        assertEquals(AntivirusActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
