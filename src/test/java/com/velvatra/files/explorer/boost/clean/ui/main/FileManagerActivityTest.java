/*
 * Opens FileManagerActivity through the same intents the app uses and checks where each tab, tile,
 * drawer row and notification type leads. The Before and After methods prepare a device-like
 * process and reset WorkManager's statics, and MainFragmentTest reuses them through an instance.
 * The static open helpers build and resume the activity and then idle the main looper for 2
 * seconds, so that posted startup work has run. The next helper pops the most recent launch.
 * Several tests clear the started-activity queue first, so that launches made during startup are
 * not mistaken for the click under test.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.billingclient.api.PlayAccount;
import com.evroria.billing.BillingCore;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.module.antivirus.AntivirusActivity;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.BigFileActivity;
import com.velvatra.files.explorer.boost.clean.module.billing.BillingManager;
import com.velvatra.files.explorer.boost.clean.module.whatsappclean.activity.WhatsAppCleanActivity;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.rubbish.activity.RubbishCleanActivity;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItem;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItemAdapter;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItemType;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.ImageCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.AboutActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.RecentFileActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.FeedbackActivity;
import com.velvatra.files.explorer.boost.clean.module.setting.SettingsActivity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import app.remoteconfig.RemoteConfigManager;
import app.util.AdFreeChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main shell, built from the intents the app sends to it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /** As on a device: primary storage, and the manifest's providers started with the process. */
    @Before
    public void device() throws Exception {
        // Registers a primary external storage directory so storage-based screens have a root to
        // list.
        ShadowEnvironment.addExternalDir("emulated/0");
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // Acquiring each provider's client forces it to be created, as the real process does at
        // start. Closing the client releases only the client.
        for (ProviderInfo provider : providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /** WorkManager keeps its instance in statics, which outlive each test's application. */
    @After
    public void releaseWorkManager() throws Exception {
        // Both static instances are set to null by reflection, so the next test's application
        // builds a new WorkManager instead of reusing one bound to a stale application.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static FileManagerActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, and the 2-second idle then
        // runs the work that startup posted or delayed.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    static FileManagerActivity open(OutOfAppScene scene) {
        // Uses the intent the app builds for a notification tap, with the scene's ordinal as its
        // type.
        return open(ActivityNavigator.createNotificationIntent(RuntimeEnvironment.getApplication(), scene.ordinal()));
    }

    private static String next(FileManagerActivity activity) {
        // Throws a NullPointerException if nothing was launched, which fails the test that called
        // it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // The drawer view is found as the parent of its logo, and the tool rows are listed in its
        // recycler view.
        View drawer = (View) activity.findViewById(R.id.drawer_logo).getParent();
        RecyclerView tools = drawer.findViewById(R.id.recycler_view);
        List<DrawerItem> items = ((DrawerItemAdapter) tools.getAdapter()).getData();
        DrawerItemType[] shown = {DrawerItemType.SETTING, DrawerItemType.FEEDBACK, DrawerItemType.ABOUT};
        Class<?>[] screens = {SettingsActivity.class, FeedbackActivity.class, AboutActivity.class};
        shadowOf(activity).clearNextStartedActivities();
        for (int i = 0; i < shown.length; i++) {
            int row = 0;
            while (items.get(row).getType() != shown[i]) row++;
            activity.onItemClick(row, items.get(row));
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    @Test
    public void notificationTypesOpenTheirScreens() {
        // Each call opens a new activity, and the launch it makes on its own from the notification
        // type is the one checked.
        assertEquals(RubbishCleanActivity.class.getName(), next(open(OutOfAppScene.JUNK_CLEAN)));
        assertEquals(AntivirusActivity.class.getName(), next(open(OutOfAppScene.VIRUS)));
    }

    @Test
    public void upgradePushShowsUpdateDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("msg_type", "upgrade").putExtra("version_name", "2.0").putExtra("whats_new", "Faster;Smaller");
        open(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.0", ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backPromptsOncePerDayThenPressTwiceExits() {
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        // The first back press shows a prompt dialog and stores the time it was shown, which is
        // what the preference check reads.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(PreferenceStore.getInstance().getLong("pref_main_back_show_time", 0L) > 0);

        // The prompt was already shown, so this press only shows the exit toast and does not
        // finish. The next press finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Files tab: used share from the data partition through MainViewModel; tiles and "view all". */
    @Test
    public void filesTabShowsStorageAndOpensItsScreens() throws Exception {
        // 1000 blocks with 250 free and 250 available gives (1000 − 250) / 1000, that is 75
        // percent used, which the chart must show.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        // The share is computed off the main thread, so this polls for at most 20 × 50 ms, idling
        // the looper each round, until the text changes from "0".
        for (int i = 0; i < 20 && "0".equals(text(activity, R.id.tv_chart_freq)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("75", text(activity, R.id.tv_chart_freq));
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.itemContainerPhoto).performClick();
        assertEquals(ImageCategoryHomeActivity.class.getName(), next(activity));
        activity.findViewById(R.id.recent_view_all).performClick();
        assertEquals(RecentFileActivity.class.getName(), next(activity));
    }

    /** Files tab: each of the four newest files shows in the recent strip. */
    @Test
    public void recentStripShowsEveryRecentFile() throws Exception {
        grantAllFilesAccess();
        // MediaRows serves the "media" authority and supplies the rows that the recent-files query
        // reads.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        long now = System.currentTimeMillis() / 1000;
        // Adds four text files, timestamped now and 1, 2 and 3 seconds earlier, so all four count
        // among the newest.
        for (int i = 0; i < 4; i++) MediaRows.add("Documents/note" + i + ".txt", "text/plain", 100L, now - i);
        RecyclerView strip = open(OutOfAppScene.DEF_MAIN).findViewById(R.id.files_tab_list);
        // Waits up to 10 seconds for the strip to have an adapter holding exactly four items. The
        // looper is then idled so the rows are laid out before their icons are checked.
        await(10000, () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 4; i++) {
            assertTrue(strip.getChildAt(i).findViewById(R.id.iv_icon).isShown());
        }
    }

    @Test
    public void toolsTabTilesOpenTheirScreens() {
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.rl_antivirus).performClick();
        assertEquals(AntivirusActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_recommend_big_files).performClick();
        assertEquals(BigFileActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_recommend_whatsapp_clean).performClick();
        assertEquals(WhatsAppCleanActivity.class.getName(), next(activity));
    }

    /** Recommended apps from remote config: unpaid, the drawer lists them and a tap opens the store page; paid, none. */
    @Test
    public void recommendedAppsOpenTheirStorePage() throws Exception {
        FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        // Remote config defaults supply a list with one app, called Notes, for the drawer.
        config.setDefaults(Collections.<String, Object>singletonMap("json_drawer_recommend_apps",
                "[{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\",\"icon\":\"\"}]"));
        try {
            FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
            RecyclerView apps = activity.findViewById(R.id.more_apps_rv);
            View row = apps.getLayoutManager().findViewByPosition(0);
            assertEquals("Notes", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            shadowOf(activity).clearNextStartedActivities();
            row.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent views the store's details page for the entry's packageName.
            assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", store.getDataString());

            // paid: once a main screen's billing connection has queried the subscription, no list
            Field billing = BillingManager.class.getDeclaredField("instance"); // holds an earlier test's app
            billing.setAccessible(true);
            // After the singleton is set to null, getInstance builds a new one, which is
            // initialised with this test's application.
            billing.set(null, null);
            BillingManager.getInstance().init(RuntimeEnvironment.getApplication());
            // Records an owned yearly subscription with the fake billing account, for the next
            // connection's query to find.
            PlayAccount.own(BillingClient.ProductType.SUBS, "file_no_ads_yearly", "token-1");
            BillingCore.INSTANCE.endConnection(); // the next main screen connects anew and queries
            open(OutOfAppScene.DEF_MAIN);
            // Polls for at most 100 × 20 ms, which is 2 seconds, until the subscription query has
            // marked the app ad-free.
            for (int i = 0; i < 100 && !AdFreeChecker.isAdFree(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(AdFreeChecker.isAdFree());
            // A main screen opened after that leaves the recommended-apps list without any
            // adapter.
            assertNull(((RecyclerView) open(OutOfAppScene.DEF_MAIN).findViewById(R.id.more_apps_rv)).getAdapter());
        } finally {
            // Restores the XML defaults and clears the owned purchase, even when an assertion
            // fails, so later tests see an unpaid app with its usual config.
            config.setDefaults(R.xml.remote_config_defaults);
            PlayAccount.clear();
        }
    }

    /** Storage tab: Back during a selection ends it in the tab's selection helper (bar and ticks go). */
    @Test
    public void backEndsAStorageTabSelection() throws Exception {
        grantAllFilesAccess();
        // The static path is read by reflection. The new folder is created there so that the tab
        // lists at least one entry.
        Field path = DirectoryFragment.class.getDeclaredField("EXTERNAL_STORAGE_PATH"); // the first test's storage
        path.setAccessible(true);
        File picked = new File((String) path.get(null), "picked");
        picked.mkdirs();
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        DirectoryFragment tab = (DirectoryFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DirectoryFragment).findFirst().get();
        // Waits up to 10 seconds for the tab to load its files.
        await(10000, () -> !tab.getFileList().isEmpty());
        RecyclerView list = tab.getView().findViewById(R.id.file_rv);
        // A long-click on the first row starts selection mode in the activity's selection helper.
        tab.onItemLongClick((BaseQuickAdapter<?, ?>) list.getAdapter(), list, 0);
        assertTrue(activity.selectionHelper.isSelectMode());
        activity.onBackPressed();
        assertFalse(activity.selectionHelper.isSelectMode());
        // The first file's Selected flag must be cleared as well as the mode.
        assertFalse(tab.getFileList().get(0).Selected);
        picked.delete(); // the folder browser's tests count what the storage holds
    }

    private static void grantAllFilesAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // Allows MANAGE_EXTERNAL_STORAGE for the app's own uid and package.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static String text(FileManagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
