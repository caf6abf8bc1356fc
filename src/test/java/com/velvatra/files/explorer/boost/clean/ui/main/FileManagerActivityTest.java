package com.velvatra.files.explorer.boost.clean.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.google.android.material.tabs.TabLayout;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.antivirus.AntivirusActivity;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.BigFileActivity;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main shell, built from the intents the app sends to it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /** As on a device: primary storage, and the manifest's providers started with the process. */
    @Before
    public void device() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /** WorkManager keeps its instance in statics, which outlive each test's application. */
    @After
    public void releaseWorkManager() throws Exception {
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static FileManagerActivity open(Intent intent) {
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    static FileManagerActivity open(OutOfAppScene scene) {
        return open(ActivityNavigator.createNotificationIntent(RuntimeEnvironment.getApplication(), scene.ordinal()));
    }

    private static String next(FileManagerActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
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
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(PreferenceStore.getInstance().getLong("pref_main_back_show_time", 0L) > 0);

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Files tab: used share from the data partition through MainViewModel; tiles and "view all". */
    @Test
    public void filesTabShowsStorageAndOpensItsScreens() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        FileManagerActivity activity = open(OutOfAppScene.DEF_MAIN);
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

    private static String text(FileManagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
