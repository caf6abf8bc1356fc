/*
 * Lazily creates one process-wide manager that sets up and starts the ad SDK from its constructor.
 * The SDK receives the static appContext, so setContext must be called before the first
 * getInstance. OxAdSdkManagerInitializer makes the calls in that order.
 */
package com.velvatra.files.explorer.boost.clean.module.ads.sdk;

import android.content.Context;

public class AdSdkManager {

    /**
     * It is volatile so the double-checked lock in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AdSdkManager instance;
    private static Context appContext;

    private AdSdkManager() {
        initAds();
    }

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Runs once, from the constructor. The platform is set on the SDK before start is called.
     */
    private void initAds() {
        com.adsdk.android.ads.AdSdk.getInstance().setCurrentPlatform(1);
        com.adsdk.android.ads.AdSdk.getInstance().start(appContext, () -> onAdsReady());
    }

    private void onAdsReady() {

    }
}
