/*
 * Static helpers for PubMatic OpenWrap used alongside AppLovin MAX. One registers the app's Google
 * Play store URL, built from its package name, as OpenWrap application info. Two others switch
 * OpenWrap test mode and response debugging on a MAX banner or interstitial through local extra
 * parameters.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticUtils {

    public static void setAppStoreUrl(Context context) {
        String packageName = context.getPackageName();
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        applyApplicationInfo(storeUrl);
    }

    private static void applyApplicationInfo(String storeUrl) {
        POBApplicationInfo applicationInfo = new POBApplicationInfo();
        try {
            URL storeURL = new URL(storeUrl);
            applicationInfo.setStoreURL(storeURL);
        } catch (MalformedURLException e) {
            /* Invalid URL: the store URL stays unset. */
        }
        // The application info is registered even when the URL could not be parsed.
        OpenWrapSDK.setApplicationInfo(applicationInfo);
    }

    public static void setBannerTestMode(MaxAdView adView, boolean isDebugMode) {
        // Both parameters take the same flag, so test mode and response debugging are always
        // switched together.
        adView.setLocalExtraParameter("pm_test_mode", isDebugMode);
        adView.setLocalExtraParameter("pm_enable_response_debugging", isDebugMode);
    }

    public static void setInterstitialTestMode(MaxInterstitialAd interstitialAd, boolean isDebugMode) {
        interstitialAd.setLocalExtraParameter("pm_test_mode", isDebugMode);
        interstitialAd.setLocalExtraParameter("pm_enable_response_debugging", isDebugMode);
    }

}
