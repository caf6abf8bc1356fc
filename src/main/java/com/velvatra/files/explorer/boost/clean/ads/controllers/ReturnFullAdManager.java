/*
 * Holds a single interstitial for the return-to-main slot in a process-wide singleton. It follows
 * the same release-then-load pattern as ResultFullAdManager but has no status report. load
 * destroys any previous ad before creating a new one, and show runs only once the SDK reports the
 * ad ready. Showed, closed and failed callbacks go to whichever listener was set last. Load
 * success and load failure are not forwarded, so readiness must be checked with isReady.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.app.Activity;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.interstitial.BaseInterstitialAd;
import com.adsdk.android.ads.interstitial.InterstitialListener;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import app.util.AdFreeChecker;

public class ReturnFullAdManager {
    private static volatile ReturnFullAdManager instance;
    private BaseInterstitialAd ad;
    private ReturnAdListener listener;

    private ReturnFullAdManager() {
    }

    public static ReturnFullAdManager getInstance() {
        if (instance == null) {
            synchronized (ReturnFullAdManager.class) {
                if (instance == null) {
                    instance = new ReturnFullAdManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        try {
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the try so a throwing destroy still leaves no stale reference for isReady.
        ad = null;
    }

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void load(Activity activity) {
        if(activity == null) return;
        if(AdFreeChecker.isAdFree()) return;

        // Any earlier ad, ready or not, is destroyed here, so only the newest request can be
        // shown.
        release();

        int platform = AdSdk.getInstance().detectPlatform(activity);
        ad = BaseInterstitialAd.create(activity, AdsManager.RETURN_TO_MAIN_FULL_ID.getAdsId(platform));
        ad.setListener(new InterstitialListener() {
            @Override
            public void onAdStart() {
                super.onAdStart();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The listener field is read when the callback fires, so a listener set after load
                // still receives it.
                if(listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String errorShortCode, String errorCode) {
                super.onAdFailed(errorShortCode, errorCode);
                if(listener != null){
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                if(listener != null){
                    listener.onAdShowed();
                }
            }

            @Override
            public void onLoadFailed(String b, String s1) {
                // Only the base handling runs; isReady stays false and no listener hears of the
                // failure.
                super.onLoadFailed(b, s1);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        ad.loadAd(AdsManager.RETURN_TO_MAIN_FULL_ID.getAdsPlacement());
    }

    public void setListener(ReturnAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isReady()) {
            ad.show(AdsManager.RETURN_TO_MAIN_FULL_ID.getAdsPlacement());
        }
    }

    public interface ReturnAdListener {
        void onAdShowed();
        void onAdClosed();
        void onAdFailed();
    }
}
