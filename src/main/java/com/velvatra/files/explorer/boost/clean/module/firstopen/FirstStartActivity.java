package com.velvatra.files.explorer.boost.clean.module.firstopen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.interstitial.BaseInterstitialAd;
import com.adsdk.android.ads.interstitial.InterstitialListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.shortcut.ShortcutHelper;
import com.velvatra.files.explorer.boost.clean.service.AppCommonService;
import com.velvatra.files.explorer.boost.clean.service.LoadAppListService;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.StartPageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.ErrorReporter;
import app.util.EventLogger;

/**
 * Start page. After its progress animation, it may show an interstitial. It then opens
 * FirstPhoneInfoActivity on first launch, or the splash scene otherwise.
 */
public class FirstStartActivity extends AppCompatActivity {


    private StartPageView startPageView;

    /**
     * Set from the ShortcutHelper event. When true, the next proceed finishes this activity
     * without navigating and resets the flag.
     */
    private volatile boolean shouldFinish;

    private volatile boolean isResumed;

    private boolean isFirstStart;

    /**
     * True from onResume until onStop.
     */
    public static boolean foreground;


    private AdsManager startPageAdId;

    private volatile boolean adReady;

    /**
     * Indicates that ad is showing.
     */
    private volatile boolean adShowing;

    private BaseInterstitialAd splashAd;


    private void setupFullscreen(){
        int visibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The two branches differ only in LAYOUT_HIDE_NAVIGATION, which is added on Lollipop
            // and later.
            visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }



    private void initStartPage(){
        isFirstStart = ErrorReporter.isFirstLaunch();

        startPageView = (StartPageView) findViewById(R.id.startpage_view);
        startPageView.setFirstStart(isFirstStart);
        startPageView.setOnClickStart(new StartPageView.StartClickListener() {

            @Override
            public void onStart() {
                // 设置非新用户
                PreferenceStore.getInstance().putBoolean("pref_is_new_user", false);

                EventLogger.logEvent3(FirstStartActivity.this, "app_start");
                // 记录启动次数
                PreferenceStore.getInstance().putInt("pref_app_start_up_count", 1);

                // Recorded only once, while the stored value is still 0.
                if (PreferenceStore.getInstance().getLong("pref_out_app_pop_up_start_time", 0) == 0) {
                    PreferenceStore.getInstance().putLong("pref_out_app_pop_up_start_time", System.currentTimeMillis());
                }

            }
        });
        startPageView.setOnClickHyperLink(new StartPageView.HyperLinkListener() {
            @Override
            public void onLinkClick(String url) {
                AppUtils.openUrl(FirstStartActivity.this, url);
            }
        });

        /*
         * Triggered when start progress finished.
         */
        startPageView.setOnAnimationEnd(new StartPageView.ProgressEndListener() {
            @Override
            public void onFinished() {
                onSplashAnimationEnd();
            }
        });
    }


    private void proceedToNextScreen() {
        // Runs after the animation, the ad closing or an ad error. It navigates only while the app
        // is in the foreground and no shortcut event was seen.
        if (!FileApplication.getInstance().isForeground() || shouldFinish) {
            shouldFinish = false;
            finish();
            return;
        }
        if (isFirstStart) {
            // 第一次启动，进入首次信息页面
            FirstPhoneInfoActivity.launch(this);
        } else {
            routeToSplash();
        }
    }


    private void routeToFirstFeature() {
        ActivityNavigator.openFromNotificationType(
                this, OutOfAppScene.FIRST_FEATURE.ordinal());
        finish();
    }


    private void routeToSplash() {
        ActivityNavigator.openFromScene(this, OutOfAppScene.SPLASH);
        finish();
    }


    /**
     * Start some background services.
     */
    private void startBackgroundServices() {
        AppUtils.resetCleanState();
        LoadAppListService.start(getApplicationContext());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // 102 comes from FirstPhoneInfoActivity.finishWithResult. Any other result, including
            // a back press, goes to the splash scene.
            if (resultCode == 102){
                routeToFirstFeature();
            } else {
                routeToSplash();
            }
        }
    }

    private void onSplashAnimationEnd() {
        if (isFinishing()) {
            return;
        }

        // An ad is shown only if it is loaded, the app is in the foreground and this activity is
        // resumed. Navigation then waits for the ad listener's onStop or onError.
        if (isSplashAdReady() && FileApplication.getInstance().isForeground() && isResumed) {
            showSplashAd();
        } else {
            // Releasing here means a late-loading ad can no longer show once navigation has
            // started.
            releaseSplashAd();

            proceedToNextScreen();
        }
    }




    /**
     * Register event bus.
     */
    private void registerEventBus() {
        // register Event Bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        int versionCode = ErrorReporter.getVersionCode();
        // -1 is excluded, so it falls to the new placement.
        if (versionCode != -1 && versionCode < 119) {
            //for old user
            startPageAdId = AdsManager.START_PAGE_ID;
        } else {
            startPageAdId = AdsManager.START_PAGE_ID_NEW;
        }
        // register ad listener
        registerSplashAd();
        if (ErrorReporter.isReturningUser()) {
            int startUpCount = PreferenceStore.getInstance().getInt("pref_app_start_up_count", 0);
            PreferenceStore.getInstance().putInt("pref_app_start_up_count", startUpCount + 1);
        }
        registerEventBus();
        startBackgroundServices();

        initStartPage();

        setupFullscreen();

        AppCommonService.startAppCommonService(getApplicationContext());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (startPageView != null) {
            startPageView.cancelAnimation();
        }
        unregisterEventBus();
        releaseSplashAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortcutHelper event) {
        shouldFinish = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (startPageView != null) {
            startPageView.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;


            foreground = true;

        if (startPageView != null) {
            startPageView.resumeAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    /**
     * Back is ignored while the start page runs.
     */
    @Override
    public void onBackPressed() {

    }




    private boolean isSplashAdReady() {
        return splashAd != null && splashAd.isReady();
    }

    /**
     * Show welcome page ad.
     */
    private void showSplashAd() {
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(startPageAdId.getAdsPlacement());
        }
    }

    /**
     * Register welcome page ad.
     */
    private void registerSplashAd() {


        // When ad-free, splashAd stays null, so the animation end goes straight to navigation. An
        // empty ads id has the same effect.
        if (AdFreeChecker.isAdFree()) {
            // if is Ads Free
            return;
        }
        int platform = AdSdk.getInstance().detectPlatform(getApplicationContext());
        String adsId = startPageAdId.getAdsId(platform);

        if (!TextUtils.isEmpty(adsId)) {
            splashAd = BaseInterstitialAd.create(this, adsId);

            splashAd.setListener(new InterstitialListener() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    proceedToNextScreen();

                }

                @Override
                public void onError(String s, String s1) {
                    super.onError(s, s1);
                    proceedToNextScreen();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    adShowing = true;
                    adReady = true;
                }

                @Override
                public void onWarning(String s, String s1) {
                    super.onWarning(s, s1);
                }

                @Override
                public void onResume() {
                    super.onResume();
                    adShowing = false;
                    adReady = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

            splashAd.loadAd(startPageAdId.getAdsPlacement());
        }
    }

    /**
     * Release splash ad.
     */
    private void releaseSplashAd() {
        // Errors from destroy are printed and ignored. The reference is cleared regardless, so
        // isSplashAdReady returns false afterwards.
        try {
            if (splashAd != null) {
                splashAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        splashAd = null;
    }

    /**
     * Unregister event bus.
     */
    private void unregisterEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
