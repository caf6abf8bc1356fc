/*
 * Runs the app's main screen: four tabbed pages (clean, files, tools, storage) in a ViewPager2,
 * plus a side drawer and a toolbar that changes with the selected tab and with storage permission.
 * onCreate registers for EventBus and handles update checks, push extras, GDPR consent and
 * notification intents. initUi wires the views, the pager, the two selection helpers and the
 * MainViewModel observers. The selected index in the view model sets the top icons, and the
 * initial index sets the page background. Permission results arrive by several routes: runtime
 * callbacks, onActivityResult, the EventBus event and onStart. Each route ends in
 * refreshCurrentPage or refreshPages and in mainViewModel.selectIndex with the granted-permission
 * count. onBackPressed checks the drawer, then selection modes, then the page fragment, before it
 * prompts or exits.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.NewVersionInfo;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.module.call.util.CallResultHelper;
import com.velvatra.files.explorer.boost.clean.module.duplicate.work.DuplicateScanScheduler;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.SearchFileActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperateListener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.module.gdpr.ConsentManager;
import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsAdapter;
import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsInfo;
import com.velvatra.files.explorer.boost.clean.module.moreapp.mvp.MoreAppsPresenter;
import com.velvatra.files.explorer.boost.clean.module.moreapp.mvp.MoreAppsView;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationDispatcher;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.setting.SettingsActivity;
import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItem;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItemAdapter;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItemType;
import com.velvatra.files.explorer.boost.clean.unusual.UnusualAppActivity;
import com.velvatra.files.explorer.boost.clean.module.permission.LoadPermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.AboutActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.FeedbackActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AppUpdateHelper;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.FirebaseMessageUtil;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.velvatra.files.explorer.boost.clean.view.RobotoMediumTextView;
import com.velvatra.files.explorer.boost.clean.view.StoragePermissionView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.utils.Logger;

import lib.ui.widget.toast.ToastUtil;
import app.crypto.CipherHelper;
import lib.common.widget.adapter.AppListAdapter;
import app.util.AdFreeChecker;
import lib.common.util.AppInitializer;
import lib.common.util.AppLinkHelper;
import app.util.AppUtil;
import app.util.ClickHoldHelper;
import app.util.DensityUtils;
import app.util.ErrorReporter;
import app.util.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  主页
 */
public class FileManagerActivity extends InjectableActivity implements TabLayout.OnTabSelectedListener,
        AppListAdapter.ItemClickListener, PermissionHelper.PermissionCallbacks,
        MoreAppsView, View.OnClickListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always counts as outside the 2000 ms window.
     */
    private long lastBackPressTime;

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    private RecyclerView moreAppsRecycler;
    /**
     * Reused for each showApps result. It is cleared first, so old entries never build up.
     */
    private List<MoreAppsInfo> moreApps = new ArrayList<>();
    private MoreAppsPresenter moreAppsHelper;
    /**
     * The confirmation dialog from onPermissionsChecked. It is dismissed before a new one is
     * assigned and again in onDestroy.
     */
    private AlertDialog dialog;
    /**
     * Passed into AppUtils.onAppStart and replaced by its return value, so the state carries over
     * between notification launches.
     */
    private boolean splashShown;
    /**
     * Created lazily by ensureGdprConsent. releaseGdprHelper clears its listeners and drops it in
     * onDestroy.
     */
    private ConsentManager gdprHelper;

    private DrawerLayout drawerLayout;
    private DrawerItemAdapter toolsAdapter;
    private MainViewModel mainViewModel;
    /**
     * Holds a SelectionHelper despite its name. It is shared with the pager pages through
     * pagerAdapter.setHelper, and back press and tab changes reset its selection mode.
     */
    protected SelectionHelper fileOperationHelper;
    /**
     * Holds a FileOperateListener despite its name. It shares the same select-all view and bottom
     * bar as fileOperationHelper.
     */
    protected FileOperateListener selectionHelper;
    private StoragePermissionView storagePermissionView;
    private View rootView;
    private ImageView menuIcon,removeAdsButton;
    private ImageView searchIcon;
    private ImageView storageIcon;
    private CommonTitleView titleView;
    private LinearLayout permissionBar;
    /**
     * The prompt shown on back press by showScanPromptIfNeeded. It is dismissed on a new intent
     * and in onDestroy.
     */
    private AlertDialog scanDialog;

    /**
     * Tab labels, read by position in the TabLayoutMediator. TAB_TITLES, TAB_ICONS and
     * TITLE_STRINGS are indexed by the same tab position, so all three must stay in page order.
     */
    private static final int[] TAB_TITLES = {
            R.string.cleaner_clean,
            R.string.tab_files,
            R.string.browser_tools,
            R.string.base_android_storage
    };

    private static final int[] TAB_ICONS = {
            R.drawable.ic_tabbar_clean,
            R.drawable.ic_tabbar_file,
            R.drawable.ic_tabbar_tools,
            R.drawable.ic_tabbar_storage
    };

    /**
     * Toolbar titles by selected tab position in updateToolbar. From position 1 on they use
     * different strings from the tab labels.
     */
    private static final int[] TITLE_STRINGS = {
            R.string.cleaner_clean,
            R.string.main_tab_files,
            R.string.main_tab_tools,
            R.string.main_tab_storage
    };


    /**
     * A file was added: the pages reload.
     */
    public void onTabsReady() {
        // Delegates to refreshPages, so every held page gets the same reload.
        refreshPages();
    }

    /**
     * Only HomeFragment and DirectoryFragment pages reload here; other page types are left alone.
     * The view model refresh runs after them.
     */
    private void refreshPages() {
        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).refreshData();
            } else if (fragment instanceof DirectoryFragment) {
                ((DirectoryFragment) fragment).reloadFiles();
            }
        }
        mainViewModel.refresh(this);
    }

    private void dismissDialog() {
        // The field is nulled after dismissing, so a later call, such as the one in onDestroy,
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void dismissScanDialog() {
        // Like dismissDialog, this clears the reference so repeated calls are harmless.
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
    }

    /**
     * A page fragment that implements this gets the back press after the drawer and selection
     * modes are handled. Returning true stops all further back handling.
     */
    public interface BackPressHandler {
        boolean isBackHandled();
    }

    /**
     * Chooses the root background by page type and logs the tab click each time a page becomes
     * selected.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Returns early when there is no adapter to look the page up in.
            if (pagerAdapter == null) return;
            Fragment fragment =  pagerAdapter.getFragment(position);

            if (fragment instanceof MainFragment) {
                // The initial index can still be null if the view model has not posted one. In
                // that case the background is left as it is.
                Integer initial = mainViewModel.getInitialIndex().getValue();
                ((MainFragment) fragment).scrollToTopAndRefresh();
                if (initial!=null){
                    setPageBackground(initial);
                }
            } else if (fragment instanceof HomeFragment) {
                // Value 1 selects the bg_main_bottom drawable in setPageBackground. Value 0, used
                // for every other page type, selects plain white.
                setPageBackground(1);
            } else {
                setPageBackground(0);
            }
           logTabClick(fragment);
        }
    };

    /**
     * Called after a subscription change, so each page type updates its ads in its own way.
     * DirectoryFragment pages pause their banner instead of refreshing it.
     */
    private void refreshAllFragments() {
        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof MainFragment2) {
                ((MainFragment2) fragment).resumeAd();
            } else if (fragment instanceof DirectoryFragment) {
                ((DirectoryFragment) fragment).pauseBannerAd();
            } else if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).refreshAdIfVisible();
            } else if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).refreshAd();
            }

        }
    }


    private void releaseGdprHelper(){
        // Listeners are cleared before the reference is dropped, so the helper no longer calls
        // back into this activity.
        if (gdprHelper!=null){
            gdprHelper.clearListeners();
            gdprHelper = null;
        }
    }

    /**
     * Returns true when a prompt was shown, so onBackPressed skips the exit handling. Example:
     * last_junk_time 0 shows the junk-clean prompt; last_junk_time set but virus_last_scan_time 0
     * shows the virus prompt; both set returns false.
     */
    private boolean showScanPromptIfNeeded() {
        // Any earlier prompt is dismissed first, so at most one scan dialog is open.
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
        long lastScanTime = PreferenceStore.getInstance().getLong("last_junk_time", 0L);
        if (lastScanTime == 0) {
            scanDialog = DialogUtils.showBackDialog(this, OutOfAppScene.JUNK_CLEAN);
            return true;
        }
        lastScanTime = PreferenceStore.getInstance().getLong("virus_last_scan_time", 0L);
        if (lastScanTime == 0) {
            scanDialog = DialogUtils.showBackDialog(this, OutOfAppScene.VIRUS);
            return true;
        }
        return false;
    }

    private void checkGdprConsent() {
        // ensureGdprConsent creates the helper on first use, so the privacy form opens only when
        // consent is still required.
        if (ensureGdprConsent()){
            gdprHelper.openConsentPrivacy(this);
        }
    }

    private void refreshCurrentPage() {
        // Only a MainFragment current page is scrolled to the top. All pages are then reloaded and
        // the toolbar is recomputed for the current permission state.
        if (pagerAdapter != null&&viewPager!=null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof MainFragment) {
                ((MainFragment) fragment).scrollToTopAndRefresh();
            }
        }
        refreshPages();
        updateToolbar();
    }

    /**
     * Gets its index from the view model's selected index, which selectIndex sets from the
     * granted-permission count. The index must not be null, because the switch unboxes it.
     */
    private void updateTopIcons(Integer index) {

        ImageView icons = findViewById(R.id.toolbar_right_icons_icon);
        ImageView dividerIcons = findViewById(R.id.toolbar_divider_icon);
        ImageView cancel = findViewById(R.id.toolbar_right_icons_icon_left);

        // Only cases 1 to 3 change anything, so any other value keeps the current icons. Case 3
        // leaves the left and divider icons with whatever they showed before.
        switch (index) {
            case 1:
                icons.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icons_root_permission, null));
                findViewById(R.id.lottie_view).setVisibility(View.VISIBLE);
                cancel.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null));
                dividerIcons.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.withdraw, null));
                break;
            case 2:
                icons.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icons_root_permission, null));
                findViewById(R.id.lottie_view).setVisibility(View.VISIBLE);
                cancel.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.withdraw, null));
                dividerIcons.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.withdraw, null));
                break;
            case 3:
                findViewById(R.id.lottie_view).setVisibility(View.INVISIBLE);
                icons.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icons_solid_scan, null));
                break;
        }

    }

    /**
     * Reads the selection from the TabLayout, not the pager. The storage permission bar shows on
     * every tab except 2 while storage permission is missing.
     */
    private void updateToolbar() {
        int currentItem = tabLayout.getSelectedTabPosition();
        boolean hasPermission = PermissionHelper.hasStoragePermission(this);
        boolean showStorageBar = currentItem != 2 && !hasPermission;
        if (storagePermissionView != null) {
            storagePermissionView.setVisibility(showStorageBar ? View.VISIBLE : View.GONE);
        }
        titleView.setTitle(getResources().getString(TITLE_STRINGS[currentItem]));

        View topDivider = findViewById(R.id.header_divider);
        titleView.setTextColor(getResources().getColor(R.color.cor_022037));
        menuIcon.setColorFilter(getResources().getColor(R.color.cor_022037));

        // With permission, the bottom permission bar shows only on tab 0, search only on tab 1 and
        // the storage menu icon only on tab 3. Example: tab 1 with permission shows search and the
        // divider colour; tab 2 gets a white divider.
        boolean isCleaner = currentItem == 0;
        boolean isFiles = currentItem == 1;
        boolean isToolbar = currentItem == 3;

        permissionBar.setVisibility((isCleaner && hasPermission) ? View.VISIBLE : View.GONE);
        searchIcon.setVisibility((isFiles && hasPermission) ? View.VISIBLE : View.GONE);
        storageIcon.setVisibility((isToolbar && hasPermission) ? View.VISIBLE : View.GONE);
        topDivider.setBackgroundColor(getResources().getColor(!(isCleaner || isFiles)||!hasPermission?R.color.white:R.color.divider_color));

    }

    private void setTabTextColor(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are skipped. Custom views get the selected or the unselected
        // colour on their text1 label.
        View view = tab.getCustomView();
        if (view != null) {
            if (selected) {
                ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.cor_1a7ce6));
            } else {
                ((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.cor_667481));
            }
        }
    }

    private void logTabClick(Fragment fragment) {
        // A null page or an unknown page type logs nothing. Each known type maps to one analytics
        // event name.
        if (fragment == null) {
            return;
        }

        if (fragment instanceof MainFragment) {
            EventLogger.logEvent3(this, "main_page_click_clean");
        } else if (fragment instanceof HomeFragment) {
            EventLogger.logEvent3(this, "main_page_click_file");
        } else if (fragment instanceof MainFragment2) {
            EventLogger.logEvent3(this, "main_page_click_tool");
        } else if (fragment instanceof DirectoryFragment) {
            EventLogger.logEvent3(this, "main_page_click_storage");
        }
    }

    /**
     * Position 0 paints the root white, 1 to 3 set the bg_main_bottom drawable, and other values
     * leave the background unchanged.
     */
    private void setPageBackground(int position) {
        switch (position) {
            case 0:
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
            case 2:
            case 3:
                rootView.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.bg_main_bottom,null));
                break;
        }
    }

    /**
     * A second press within 2000 ms of the toast exits through super.onBackPressed. Example: last
     * 0, press at 10000 shows the toast and stores 10000; a press at 11500 (gap 1500) exits; a
     * press at 12500 instead (gap 2500) shows the toast again.
     */
    private void handleDoubleBackExit() {
        long current = System.currentTimeMillis();
        if (current - lastBackPressTime > 2000) {
            ToastUtil.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // This calls the superclass directly, so this class's onBackPressed checks are not
            // repeated.
            super.onBackPressed();
        }
    }

    private void handlePushMessage(){

        // Push data comes in as a Bundle under "extra_bundle". Without it there is nothing to
        // parse.
        Bundle extraBundle = getIntent().getParcelableExtra("extra_bundle");
        if (extraBundle==null){
            return;
        }

        RemoteMessage.Builder builder = new RemoteMessage.Builder("RemoteMessage");
        // 处理其他自定义数据
        Set<String> keys = extraBundle.keySet();
        // Only String values whose keys FirebaseMessageUtil.isReservedKey accepts are copied into
        // a locally built RemoteMessage. Other keys and non-string values are dropped.
        for (String key : keys) {
            Object value = extraBundle.get(key);
            if (value instanceof String && FirebaseMessageUtil.isReservedKey(key)) {
                builder.addData(key, (String) value);
            }
        }
        RemoteMessage pushMessage = builder.build();
        // The update dialog appears only when the rebuilt message yields version info.
        NewVersionInfo versionInfo = FirebaseMessageUtil.parseVersionInfo(pushMessage);

        if (versionInfo!=null){
            AppUpdateHelper.showUpdateDialog(this, versionInfo);
        }
    }

    /**
     * fromSecond is true only from onNewIntent. In that case an intent that
     * ActivityNavigator.hasFlagSet marks is ignored completely.
     */
    private void handleLaunchIntent(boolean fromSecond){
        Intent intent = getIntent();
        if (intent==null){
            return;
        }
        if (fromSecond&&ActivityNavigator.hasFlagSet(intent)) {
            return;
        }

        String msgType = intent.getStringExtra("msg_type");
        // An "upgrade" message type, matched in any case, builds the update info straight from the
        // extras. force_upgrade defaults to false when it is absent.
        if ("upgrade".equalsIgnoreCase(msgType)){
            String versionName = intent.getStringExtra("version_name");
            String versionInfo = intent.getStringExtra("whats_new");
            boolean compulsoryUpgrading = intent.getBooleanExtra("force_upgrade",false);

            NewVersionInfo newVersionInfo = new NewVersionInfo();
            newVersionInfo.setCompulsoryUpgrading(compulsoryUpgrading);
            newVersionInfo.setVersionName(versionName);
            newVersionInfo.setWhatsNew(versionInfo);
            AppUpdateHelper.showUpdateDialog(this,newVersionInfo);
        }

        boolean fromNotify = intent.getBooleanExtra("extra_from_notification", false);
        // A missing notification type falls back to the DEF_MAIN ordinal.
        int type = intent.getIntExtra("notificationtype", OutOfAppScene.DEF_MAIN.ordinal());

        // Scene handling runs only for notification launches without the masked flag. The SPLASH
        // scene also runs the app-start flow and updates splashShown.
        if (fromNotify&&!ActivityNavigator.isMaskedFlagSet(intent)) {
            NotificationDispatcher.handleScene(this, OutOfAppScene.convertToType(type));
            NotificationDispatcher.dispatch(this, intent);
            if (OutOfAppScene.convertToType(type).equals(OutOfAppScene.SPLASH)){
                if (ErrorReporter.isCallTipNeeded()){
                    CallResultHelper.showPermissionRequest(this);
                }
                splashShown = AppUtils.onAppStart(this, splashShown);
            }
        }
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        // The logo's top margin is the status bar height plus 18 dp converted to pixels, so it
        // sits below the status bar.
        RobotoMediumTextView logo =  (RobotoMediumTextView) drawerLayout.findViewById(R.id.drawer_logo);
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) logo.getLayoutParams();
        lp2.topMargin = DensityUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 18.0F);


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        toolsAdapter = new DrawerItemAdapter(this);
        recyclerView.setAdapter(toolsAdapter);
        // The drawer list follows the view model's tool list. Item clicks come back to this
        // activity's onItemClick.
        mainViewModel.getToolList(this).observe(this, new Observer<List<DrawerItem>>() {
            @Override
            public void onChanged(@Nullable List<DrawerItem> items) {
                toolsAdapter.setData(items);
            }
        });
        toolsAdapter.setItemClickListener(this);


        // Holding the logo for 5000 ms shows a toast with the decrypted text of a string resource.
        // A decryption failure is only printed.
        ClickHoldHelper.setClickAndLongPressListener(new Handler(), logo, 5000L,null,  new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ToastUtil.makeText(FileManagerActivity.this, CipherHelper.decrypt(getString(R.string.aes)), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    private boolean ensureGdprConsent(){
        // Created and initialized with the application context only once. Later calls reuse it and
        // just report whether consent is required.
        if (gdprHelper ==null){
            gdprHelper = new ConsentManager();
            gdprHelper.initialize(getApplicationContext());
        }
        return gdprHelper.isConsentRequired();
    }


    @Override
    public void onItemClick(int position, Object item) {
        // The drawer closes before any item action runs. The SETTING branch's second check
        // therefore finds it already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if (item instanceof DrawerItem) {
            DrawerItem model = (DrawerItem) item;
            switch (model.getType()) {
                case SETTING:
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    openScreen(SettingsActivity.class);
                    break;
                case WIFI_SPEED: openScreen(com.velvatra.files.explorer.boost.clean.module.wifi.activity.WifiSpeedScanActivity.class); break;
                case FEEDBACK:
                    openScreen(FeedbackActivity.class);
                    break;
                case RATE_US:
                    // Opens the store listing through AppLinkHelper and logs the rate click.
                    AppLinkHelper.openLink(appContext,
                            "https://play.google.com/store/apps/details?id=com.velvatra.files.explorer.boost.clean");
                    EventLogger.logEvent3(this, "sidebar_rate_us_click");
                    break;
                case ABOUT:
                    openScreen(AboutActivity.class);
                    break;
                case REMOVE_ADS:
                    openSubscriptionIfNeeded(0);
                    break;
                case UNUSUAL_APPS:
                    openScreen(UnusualAppActivity.class);
                    break;
                case PERMISSION:
                    openScreen(LoadPermissionActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // 1001 is the storage request; it refreshes pages and updates the selected index from the
        // granted count. 1002, the phone permissions, shows the call tip or else continues with
        // ensurePermissions. 1003 relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP.
        switch (requestCode) {
            case 1001://storage
                refreshCurrentPage();
                mainViewModel.selectIndex(PermissionManagerActivity.countGrantedPermissions(this));
                EventLogger.logEvent3(appContext, "actual_storage_access_allow");
                break;
            case 1002:
                if (!tryShowCallTip()) {
                    ensurePermissions();
                }
                break;
            case 1003:

                Intent intent = new Intent(this, FileManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityLogged(this, intent);
                break;
        }
    }

    /**
     *打开工具
     */
    public void openToolsTab() {
        if (viewPager != null) {
            // Page 2 is the tools tab in the TAB_TITLES order.
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void initUi() {
        rootView = findViewById(R.id.root_view);
        storagePermissionView = findViewById(R.id.main_storage_permission_view);
        // The view model must exist before setupDrawer, which observes its tool list.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        setupDrawer();
        drawerLayout = findViewById(R.id.drawer_layout);

        titleView = findViewById(R.id.title_main_files);
        // This is only the starting title; updateToolbar replaces it on tab selection.
        titleView.setTitle(getResources().getString(R.string.main_tab_files));

        LinearLayout menuIconRoot =  titleView.findViewById(R.id.toolbar_left_icon_root);
        menuIcon =   menuIconRoot.findViewById(R.id.toolbar_left_icon);
        menuIcon.setImageResource(R.drawable.ic_menu_white);
        // The menu button toggles the start drawer open or closed.
        menuIconRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                    drawerLayout.closeDrawer(GravityCompat.START);
                }else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }

            }
        });

        removeAdsButton = findViewById(R.id.toolbar_remove_ads);
        removeAdsButton.setOnClickListener(this);
        // Hidden at start; onSubscriptionChanged keeps it hidden.
        removeAdsButton.setVisibility(View.GONE);


        searchIcon = findViewById(R.id.toolbar_search_icon);
        searchIcon.setOnClickListener(this);

        storageIcon = findViewById(R.id.toolbar_storage_icon);
        storageIcon.setOnClickListener(this);

        permissionBar = findViewById(R.id.main_bottom_permission_view);
        permissionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after destruction are ignored.
                if(destroyed){
                    return;
                }
                EventLogger.logEvent3(FileManagerActivity.this, "main_bar_permission");
                // Request code 5000 is handled in onActivityResult, which recounts permissions
                // whether or not the user confirmed.
                startActivityForResultLogged(FileManagerActivity.this, new Intent(FileManagerActivity.this, PermissionManagerActivity.class), 5000);

            }
        });


        // Both helpers must exist before the bottom views are bound and before
        // pagerAdapter.setHelper passes them to the pages.
        fileOperationHelper = new SelectionHelper();
        selectionHelper = new FileOperateListener();
        // ViewPager2
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.addOnTabSelectedListener(this);
        // 创建多个 Fragment
        pagerAdapter = new MainPagerAdapter(this);
        // Only a HomeFragment at index 1 gets this activity as its chart click listener.
        HomeFragment homeFragment = (pagerAdapter.getFragment(1) instanceof HomeFragment)? (HomeFragment) pagerAdapter.getFragment(1) :null;
        if (homeFragment!=null) {
            homeFragment.setChartClickListener(this);
        }

        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through the tabs or setCurrentItem. An
        // offscreen limit of 3 with four pages keeps every page alive next to the current one.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(3);

        viewPager.registerOnPageChangeCallback(pageChangeCallback);


        // 添加 TabLayout 自定义视图
        for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.item_tab_layout));
        }

        // Fills each tab's custom view with its label and icon. If a tab has no custom view, the
        // layout is set and the method runs once more on it. If that still gives no view, plain
        // text and icon are used, so the recursion stops after one extra call.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = view.findViewById(R.id.text1);
                    textView.setText(TAB_TITLES[position]);
                    ImageView imageView = view.findViewById(R.id.icon);
                    imageView.setImageResource(TAB_ICONS[position]);
                } else {
                    tab.setCustomView(R.layout.item_tab_layout);
                    if (tab.getCustomView() == null) {
                        tab.setText(TAB_TITLES[position]);
                        tab.setIcon(TAB_ICONS[position]);
                    } else {
                        onConfigureTab(tab, position);
                    }
                }
            }
        }).attach();

        SelectAllView selectAllView = findViewById(R.id.bottom_select_all_bar);
        View emptyView = findViewById(R.id.empty_file_view);
        // The select-all button is hidden. The bar and bottom delete bar are shared by both
        // helpers, and the empty view goes only to fileOperationHelper.
        selectAllView.findViewById(R.id.action_select_all).setVisibility(View.GONE);
        ShareAndDeleteBarView bottomBar = findViewById(R.id.bottom_delete_bar);
        //设置底部条与全选视图
        fileOperationHelper.bindSelectAllView(selectAllView);
        fileOperationHelper.bindBottomBar(bottomBar);

        selectionHelper.setSelectAllView(selectAllView);
        selectionHelper.setShareAndDeleteBarView(bottomBar);

        fileOperationHelper.attachActivity(this);
        selectionHelper.setActivity(this);

        fileOperationHelper.bindEmptyView(emptyView);

        pagerAdapter.setHelper(fileOperationHelper, selectionHelper);

        // Every change to the selected index redraws the toolbar's right-hand icons.
        mainViewModel.getSelectedIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                updateTopIcons(index);
            }
        });

        // More-apps are loaded only for users who are not ad-free. Results come back through
        // showApps.
        if (!AdFreeChecker.isAdFree()) {
            moreAppsHelper = new MoreAppsPresenter(this);
            moreAppsHelper.loadApps();
        }

        // Only page 0 uses the initial index for its background, matching the page-change callback
        // for MainFragment.
        mainViewModel.getInitialIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer initialIndex) {
                int currentIndex = viewPager.getCurrentItem();
                if (currentIndex==0){
                    setPageBackground(initialIndex);
                }
            }
        });

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // This singular callback name forwards to onPermissionsDenied, so both callback forms
        // record denials the same way.
        onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only the storage request is handled. perms is not read, which is why onActivityResult
        // and onEvent pass null.
        if (requestCode == 1001) {
            refreshCurrentPage();
            // mainViewModel is checked for null before use.
            if (mainViewModel != null) {
                mainViewModel.selectIndex(PermissionManagerActivity.countGrantedPermissions(this));
            }
        }
    }

    public void onHomeShown() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_files;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onPermissionsChecked() {
        // The dialog shows only when the call-result feature is on and the required permissions
        // are missing. Any earlier dialog is dismissed first.
        if (CallResultHelper.isCallResultEnabled(this)&&!hasRequiredPermissions()){
            dismissDialog();

            DialogUtils.ActionListener listener = new DialogUtils.ActionListener() {
                @Override
                public void onConfirm() {
                    if (!PermissionHelper.hasPermissions(FileManagerActivity.this, PermissionGroups.PHONE_PERMISSIONS)) {
                        // After a permanent phone denial, recorded in onPermissionsDenied, a
                        // runtime request cannot succeed. The user is sent to the app settings
                        // with error toast 1006 instead.
                        if (PreferenceStore.getInstance().getBoolean("boolean_phone_perm_permanently_denied", false)) {
                            // request from settings
                            NoticeHelper.getInstance().showErrorToast(FileManagerActivity.this, 1006);
                            PermissionHelper.openAppSettings(FileManagerActivity.this);
                        } else {
                            // Request 1002 is answered in onPermissionsGranted or
                            // onPermissionsDenied.
                            PermissionHelper.requestPermissions(FileManagerActivity.this, 1002, PermissionGroups.PHONE_PERMISSIONS);
                        }
                    }else {
                        ensurePermissions();
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            dialog = DialogUtils.showConfirmDialog(this,listener);
        }
    }

    @Override
    protected void onSubscriptionChanged(boolean removed) {
        // Nothing is updated once the activity is finishing.
        if (isFinishing()){
            return;
        }
        toolsAdapter.notifyDataSetChanged();

        // A REMOVE_ADS item marked promoted is passed to the adapter's updateItem.
        DrawerItem item = new DrawerItem();
        item.setType(DrawerItemType.REMOVE_ADS);
        item.setPromoted(true);
        toolsAdapter.updateItem(item);

        removeAdsButton.setVisibility(View.GONE);

        refreshAllFragments();
        // All pages refresh their ads before the loading state is set to true.
        mainViewModel.getLoadingState().setValue(true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial is stored in preferences. For 1002 the phone flag later routes
        // onPermissionsChecked to the app settings.
        if (requestCode == 1001) {
            if (PermissionHelper.isPermanentlyDenied(this, perms)) {
                PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
            }
            EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
        }else if (requestCode==1002){
            if (PermissionHelper.isPermanentlyDenied(this, Arrays.asList(PermissionGroups.PHONE_PERMISSIONS))) {
                PreferenceStore.getInstance().putBoolean("boolean_phone_perm_permanently_denied", true);
            }
        }
    }

    @Override
    public void showApps(List<MoreAppsInfo> apps) {
        // Results are ignored after destruction or when the list is null.
        if (destroyed||apps==null){
            return;
        }
        moreApps.clear();
        boolean flag = true;
        Iterator<MoreAppsInfo> iterator = apps.iterator();
        // Installed packages are removed from the passed list itself, through its iterator.
        while (iterator.hasNext()) {
            MoreAppsInfo info1 = iterator.next();
            // 如果 info1 存在应用包名，则不展示
            if (AppUtil.isPackageInstalled(this, info1.getPackageName())) {
                iterator.remove();
                flag = false;
            }
        }
        if (flag) {
            moreApps.addAll(apps);
        }

        // The adapter is built on the application instance. Its clicks open an app link built from
        // the package name and a string resource.
        AppListAdapter<MoreAppsInfo> adapter = new MoreAppsAdapter(FileApplication.getInstance());
        adapter.setData(moreApps);
        adapter.setItemClickListener(new AppListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data instanceof MoreAppsInfo) {
                    MoreAppsInfo info = (MoreAppsInfo) data;
                    AppLinkHelper.openLink(FileManagerActivity.this, AppLinkHelper.buildAppLink(info.getPackageName(), getResources().getString(R.string.boost_key_url)));
                }
            }
        });

        moreAppsRecycler = findViewById(R.id.more_apps_rv);
        LinearLayoutManager linearManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        moreAppsRecycler.setLayoutManager(linearManager);
        moreAppsRecycler.setHasFixedSize(true);
        moreAppsRecycler.setNestedScrollingEnabled(false);

        moreAppsRecycler.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1001 and 1992 share handling: pages refresh and an "allow" event is logged only if
            // storage is now granted; otherwise a refusal is logged. With phone permissions
            // present and no call tip shown, ensurePermissions continues the flow.
            case 1001:
            case 1992:
                if (PermissionHelper.hasStoragePermission(this)) {
                    refreshCurrentPage();
                    EventLogger.logEvent3(appContext, "actual_storage_access_allow");
                } else {
                    EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
                }
                if (PermissionHelper.hasPermissions(this, PermissionGroups.PHONE_PERMISSIONS) && !tryShowCallTip()) {
                    ensurePermissions();
                }

                break;
            case 5000:
                // The selected index is recounted even when the user cancels. Only a RESULT_OK
                // with storage granted goes on to the 1001 grant path.
                mainViewModel.selectIndex(PermissionManagerActivity.countGrantedPermissions(this));
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                if (PermissionHelper.hasStoragePermission(this)) {
                    onPermissionGranted(1001, null);
                }
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // The current page is looked up before the checks. It counts only if it implements
        // BackPressHandler.
        BackPressHandler currentFragment = (pagerAdapter.getFragment(viewPager.getCurrentItem()) instanceof BackPressHandler)? (BackPressHandler) pagerAdapter.getFragment(viewPager.getCurrentItem()) :null;

        // Order: close the drawer, leave fileOperationHelper selection mode, leave selectionHelper
        // select mode or secondary bar, then ask the page. Each step consumes the press.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (fileOperationHelper != null && fileOperationHelper.isSelectionMode()) {
            fileOperationHelper.exitSelectionMode();
            return;
        }
        if (selectionHelper != null && (selectionHelper.isSecondaryBarShown() || selectionHelper.isSelectMode())) {
            selectionHelper.setSelectMode(false);
            return;
        }


        if (currentFragment == null) {
            super.onBackPressed();
            return;
        }
        boolean isHandled = currentFragment.isBackHandled();
        if (isHandled) return;
        // Premium users exit at once, with no scan prompt or double-press toast.
        if (ErrorReporter.isPremiumUser()){
            super.onBackPressed();
            return;
        }

        long lastBackShowTime = PreferenceStore.getInstance().getLong("pref_main_back_show_time", 0L);
        // A scan prompt is considered only when more than 86400000 ms, one day, has passed since
        // the stored time. Example: a stored 0 always passes. If a prompt is shown, this press
        // does not exit.
        long vipAdIntervalMillis = 86400000L;
        if (System.currentTimeMillis() - lastBackShowTime> vipAdIntervalMillis){
            boolean flag =  showScanPromptIfNeeded();
            if (!flag){
                handleDoubleBackExit();
            }
        }else {
            handleDoubleBackExit();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The more icon, the right toolbar icons and the more text all switch to page 3, the
            // storage tab.
            case R.id.more_icon:
            case R.id.toolbar_right_icons:
            case R.id.more_text:
                if (viewPager!=null){
                    viewPager.setCurrentItem(3);
                }
                break;
            case R.id.toolbar_search_icon:
                // Search opens only with storage permission; otherwise storage access is
                // requested.
                if (PermissionHelper.hasStoragePermission(this)){
                    SearchFileActivity.start(this, "", SearchFileActivity.MediaFileType.Files.ordinal());
                }else {
                    requestReadWriteStorage();
                }
                break;
            case R.id.toolbar_storage_icon:
                if (pagerAdapter!=null){
                    // The storage menu is anchored on the clicked icon and shown only when page 3
                    // is a DirectoryFragment.
                    Fragment fragment =  pagerAdapter.getFragment(3);
                    if (fragment instanceof DirectoryFragment) {
                        ((DirectoryFragment)fragment).showMoreMenu(v);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdManager.getInstance().refreshIfImpressed();
        // Registration here is paired with unregister in onDestroy, so StoragePermissionEvent
        // reaches onEvent while the activity exists.
        EventBus.getDefault().register(this);
        AppInitializer.getInstance().init(FileApplication.getInstance());
        if (AppUpdateHelper.checkForUpdate(this)) {
            AppUpdateHelper.showUpdateDialogIfNeeded(this);
        }
        handlePushMessage();
        checkGdprConsent();
        // false means the ActivityNavigator flag check is skipped on the first launch.
        handleLaunchIntent(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().refreshIfImpressed();
        EventBus.getDefault().unregister(this);
        // A scheduled duplicate scan is cancelled through the application context when this screen
        // is destroyed.
        DuplicateScanScheduler.getInstance().cancel(getApplicationContext());

        if (tabLayout!=null){
            tabLayout.removeOnTabSelectedListener(this);
        }

        // Each helper is released only if it was created. Dialogs are dismissed so no window stays
        // attached to a destroyed activity.
        if (fileOperationHelper!=null){
            fileOperationHelper.release();
        }
        if (selectionHelper!=null){
            selectionHelper.release();
        }
        if (moreAppsHelper!=null){
            moreAppsHelper.detach();
        }
        releaseGdprHelper();
        dismissDialog();
        dismissScanDialog();
        AppUpdateHelper.dismissDialog();
    }

    /**
     * Runs on the main thread. A storage grant reported elsewhere goes through the same path as
     * request 1001, but only if permission is really held now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoragePermissionEvent event){
        if (PermissionHelper.hasStoragePermission(this)) {
            onPermissionGranted(1001, null);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dismissScanDialog();
        // setIntent must come before the handlers, because they read getIntent. true lets flagged
        // intents be skipped.
        setIntent(intent);
        handlePushMessage();
        handleLaunchIntent(true);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Does not call super, so no instance state is saved.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper.dispatchPermissionResult receives the raw results with this activity as
        // the callback target.
        PermissionHelper.dispatchPermissionResult(requestCode,permissions,grantResults,this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start recounts granted permissions and, with storage allowed, reloads all pages.
        // This picks up changes made while the screen was hidden.
        mainViewModel.selectIndex(PermissionManagerActivity.countGrantedPermissions(this));
        if (PermissionHelper.hasStoragePermission(this)) {
            refreshPages();
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Colour and toolbar follow the new tab. Both helpers leave selection mode, so a selection
        // never carries over to another page.
        setTabTextColor(tab, true);
        updateToolbar();
        // 退出选择模式等
        if (fileOperationHelper.isSelectionMode()) {
            fileOperationHelper.setSelectionMode(false);
        }
        if (selectionHelper.isSecondaryBarShown()) {
            selectionHelper.setSecondaryBarShown(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the unselected text colour.
        setTabTextColor(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Writes a fixed debug line, then starts the activity. A null intent is dropped silently.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as startActivityLogged, but the result comes back to onActivityResult under
     * requestCode, for example 5000 from the permission bar.
     */
    public static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
