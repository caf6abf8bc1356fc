/*
 * Holds a single interstitial for the result slot in a process-wide singleton, with no cache
 * timing or state machine. Each load destroys any previous ad and requests a new one, and show
 * displays it only when the SDK reports it ready. Display, close and failure callbacks go to one
 * replaceable listener, but load outcomes are not reported, so callers check isReady. showResult
 * passes a status string to the SDK for the current ad.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.app.Activity;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.interstitial.BaseInterstitialAd;
import com.adsdk.android.ads.interstitial.InterstitialListener;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import app.util.AdFreeChecker;

public class ResultFullAdManager {

    private static volatile ResultFullAdManager instance;
    private BaseInterstitialAd ad;
    private ResultAdListener listener;

    private ResultFullAdManager() {
    }

    public static ResultFullAdManager getInstance() {
        if (instance == null) {
            synchronized (ResultFullAdManager.class) {
                if (instance == null) {
                    instance = new ResultFullAdManager();
                }
            }
        }
        return instance;
    }

    public void showResult(String status) {
        if (ad != null) {
            // Does nothing when no ad has been created or after release.
            ad.reportStatus(AdsManager.RESULT_FULL_ID.getAdsPlacement(), status);
        }
    }

    public void release() {
        try {
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception e) {
            // SDK errors during destroy are printed and ignored so the reference below is still
            // cleared.
            e.printStackTrace();
        }
        ad = null;
    }

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void load(Activity activity) {
        if (activity == null) return;

        if (AdFreeChecker.isAdFree()) return;

        // Releasing first means a ready ad is discarded whenever load is called again.
        release();

        int platform = AdSdk.getInstance().detectPlatform(activity);
        ad = BaseInterstitialAd.create(activity, AdsManager.RESULT_FULL_ID.getAdsId(platform));
        ad.setListener(new InterstitialListener() {
            @Override
            public void onAdStart() {
                super.onAdStart();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String errorShortCode, String errorCode) {
                super.onAdFailed(errorShortCode, errorCode);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onLoadFailed(String b, String s1) {
                // Load failures reach no listener; isReady simply stays false.
                super.onLoadFailed(b, s1);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        ad.loadAd(AdsManager.RESULT_FULL_ID.getAdsPlacement());
    }

    public void setListener(ResultAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A missing or unready ad makes this a no-op, and no listener callback fires in that case.
        if (isReady()) {
            ad.show(AdsManager.RESULT_FULL_ID.getAdsPlacement());
        }
    }

    public interface ResultAdListener {
        void onAdShowed();

        void onAdClosed();

        void onAdFailed();
    }
}
