/*
 * Application class that starts the app's services when the process starts and tracks whether the
 * app as a whole is visible. onCreate hands off to the static onCreateInternal. That method first
 * runs the platform onCreate and registers the instance, then initialises preferences, language,
 * the ad SDK's event tracker, billing, error reporting and background work in a fixed sequence.
 * attachBaseContext installs multidex before any of that. The foreground flag is driven by process
 * lifecycle events through the lifecycle adapter. Low-memory callbacks release the ads cached by
 * three ad managers.
 */
package com.velvatra.files.explorer.boost.clean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.adsdk.android.ads.AdSdk;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.core.registry.ServiceRegistry;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.module.billing.BillingManager;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;
import com.velvatra.files.explorer.boost.clean.module.tend.TendManager;
import com.velvatra.files.explorer.boost.clean.service.AppCommonService;
import com.velvatra.files.explorer.boost.clean.utils.AppInfoUtils;
import com.velvatra.files.explorer.boost.clean.utils.AppInitHelper;
import com.velvatra.files.explorer.boost.clean.utils.InstallTrackUtil;
import com.velvatra.files.explorer.boost.clean.utils.JobServiceStarter;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.reactivex.plugins.RxJavaPlugins;

import app.util.ErrorReporter;
import app.util.settings.LanguageManager;

public class FileApplication extends BaseApplication implements LifecycleObserver {

    /**
     * Set in onCreateInternal; getInstance returns null before that runs.
     */
    private static FileApplication instance;
    /**
     * Written on process start and stop events; it stays false until the first ON_START.
     */
    private boolean foreground;

    public static FileApplication getInstance() {
        return instance;
    }

    private void registerLaunchCallback(Application application) {
        // The callback is registered only when InstallTrackUtil reports a first open, so later
        // launches skip this tracking.
        if (!InstallTrackUtil.isFirstOpenActivity()) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                InstallTrackUtil.trackFirstOpenActivity(getApplicationContext());
                // Unregistering inside the first onActivityCreated records the first-open event
                // once, for the first activity created.
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // Installs a no-op global RxJava error handler unless one is already set or the plugins are locked.
    private void initAds() {
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            // The empty handler swallows errors that RxJava would otherwise send to the thread's
            // uncaught-exception handler. The lockdown check avoids the exception setErrorHandler
            // throws once the plugins are locked.
            RxJavaPlugins.setErrorHandler(e -> {
            });
        }
    }

    public static void onCreateInternal(FileApplication application) {
        // The platform onCreate runs before everything else. instance is assigned only after
        // ServiceRegistry.register, so getInstance is still null during that call.
        application.callSuperOnCreate();
        ServiceRegistry.getInstance().register(application);
        instance = application;
        NotificationHelper.init(application);
        PreferenceStore.getInstance().init(application);
        LanguageManager.getInstance().applyLanguage(application);
        AdSdk.getInstance().setEventTracker(new AdsConfigListener(application));
        BillingManager.getInstance().init(application);
        ErrorReporter.init(application);
        // This runs inside onCreate, before any activity exists, so the first activity's
        // onActivityCreated reaches the callback.
        application.registerLaunchCallback(application);
        application.initAds();
        TendManager.getInstance().clean(application);
        NotificationCleaner.getInstance().checkMonitorEnabled(application);
        AppInfoUtils.getInstance().track(application.getApplicationContext(), null);
        // Observes the whole process lifecycle, so ON_START and ON_STOP drive the foreground flag.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(application);
        JobServiceStarter.startPermanentJob(application);
        AppCommonService.start(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex installation happens here, ahead of onCreate, through both the AndroidX
        // and the support-library MultiDex entry points, with AppInitHelper run between them.
        MultiDex.install(this);
        AppInitHelper.init(this);
        android.support.multidex.MultiDex.install(this);
    }

    public boolean isForeground() {
        return foreground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        foreground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        foreground = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the ads cached by the native, result and return full-screen managers to free
        // memory.
        NativeAdManager.getInstance().reset();
        ResultFullAdManager.getInstance().release();
        ReturnFullAdManager.getInstance().release();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/velvatra/files/explorer/boost/clean/FileApplication;->onCreate()V");
        // The DexBridge hook runs before the application's own startup.
        DexBridge.appClassOnCreateBefore(this);
        onCreateInternal(this);
    }

    private void callSuperOnCreate() {
        // Lets the static onCreateInternal invoke Application.onCreate, since super is reachable
        // only from an instance method.
        super.onCreate();
    }
}
