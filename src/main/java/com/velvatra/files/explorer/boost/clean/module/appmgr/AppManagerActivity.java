/*
 * A two-tab screen whose pager shows the app list fragment and the clean fragment, with an
 * optional full-screen ad when the user leaves. If the launch intent asks for the return ad and
 * the user is not ad-free, onCreate loads the ad. The first back press while the ad is ready then
 * shows it, and the activity finishes when the ad closes or fails. Otherwise back finishes at
 * once. Activity results, permission results and usage-access intents are passed on to the
 * matching fragment. The fragment set-up in onCreate uses the pager and tab views found in initUi,
 * so initUi must have run by the time super.onCreate returns.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.view.tabindicator.SlidingTabLayout;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.mopub.mobileads.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AdFreeChecker;

/**
 * @Description: 应用管理Activity
 */
public class AppManagerActivity extends BasePermissionActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private AppManagerFragment appFragment;
    private AppCleanFragment cleanFragment;
    /**
     * Page order is fixed in onCreate: index 0 is the app tab and index 1 is the clean tab.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Read once from the launch intent and false when the extra is missing.
     */
    private boolean returnShowAd;
    /**
     * Set by the ad's onAdShowed callback, so the ad is shown at most once per activity.
     */
    private boolean adShowed;

    /**
     * The title bar's back button goes through onBackPressed, so it gets the same ad check as the
     * system back key.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Releases the singleton ad manager, which onCreate loaded and gave a listener that refers to
     * this activity.
     */
    @Override
    public void onBeforeDestroy() {

        /**
         * 情况广告
         */
        ReturnFullAdManager.getInstance().release();
    }

    @Override
    public void initUi() {
        CommonTitleView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.title_app_clean));
        titleBar.setOnBackListener(view -> onBackClick(view));
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // Each tab is inflated from a custom layout, and its title goes into the view with id
        // text1.
        tabLayout.setCustomTabView(R.layout.tab_item_app, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        // Both tabs share the strip width equally.
        tabLayout.setDistributeEvenly(true);
        // Page changes reach this activity, whose three page callbacks do nothing.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here, and it goes to the app tab; other codes get only
        // the superclass handling.
        if (requestCode == 1) {
            if (appFragment != null) {
                appFragment.removeUninstalledApps();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // All four conditions must hold. A user who is ad-free, a launch without the extra, an ad
        // already shown, or an ad not yet loaded each lead straight to finish.
        if (!AdFreeChecker.isAdFree() && returnShowAd && !adShowed && ReturnFullAdManager.getInstance().isReady()) {
            ReturnFullAdManager.getInstance().show();
            // The activity does not finish here; the listener finishes it when the ad closes or
            // fails.
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            returnShowAd = getIntent().getBooleanExtra("extra_is_return_show_ad", false);
            // The ad is loaded early so it can be ready by the time the user presses back. A load
            // failure is not forwarded; onAdFailed comes from a failed show and finishes the
            // activity.
            if (!AdFreeChecker.isAdFree() && returnShowAd) {
                ReturnFullAdManager.getInstance().load(this);
                ReturnFullAdManager.getInstance().setListener(new ReturnFullAdManager.ReturnAdListener() {
                    @Override
                    public void onAdFailed() {
                        finish();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }

                    @Override
                    public void onAdShowed() {
                        // After this, the next back press skips the ad and finishes.
                        adShowed = true;
                    }
                });
            }
        }

        // Replaces the list created at field initialisation, so the pager always gets the two
        // freshly built fragments.
        fragments = new ArrayList<>();
        appFragment = AppManagerFragment.newInstance();
        cleanFragment = AppCleanFragment.newInstance();
        fragments.add(appFragment);
        fragments.add(cleanFragment);
        viewPager.setAdapter(new AppPagerAdapter(this, getSupportFragmentManager(), fragments));
        // The tab layout is bound only after the pager has its adapter, because the tabs are built
        // from the pager's pages.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later calls to getIntent see its extras.
        setIntent(intent);
        boolean requestUsageAccessPermission = intent.getBooleanExtra(
                "com.velvatra.files.explorer.boost.clean.extra.REQUEST_USAGE_ACCESS_PERMISSION", false);
        // Both checks must pass; for example, an intent carrying the extra while usage access is
        // still denied does nothing.
        if (requestUsageAccessPermission && AppUtils.hasUsageAccess(this)) {
            if (appFragment != null) {
                appFragment.startThumbnailLoad();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cleanFragment != null) {
            cleanFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_applock_manager;
    }

    /**
     * Required by the page-change interface; the three callbacks have no behaviour.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
