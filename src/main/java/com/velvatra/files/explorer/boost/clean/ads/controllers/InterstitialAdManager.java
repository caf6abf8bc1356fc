/*
 * Keeps at most one preloaded interstitial for the delete-files slot in a process-wide singleton,
 * tracked by a timestamped cache and a small state machine. loadAd starts a request only when no
 * fresh ad is cached and no load is in flight or waiting to be shown. onAdLoaded then stores the
 * ad with its creation time. showAd displays the cached ad when it is under six minutes old and
 * the SDK reports it ready. After the ad is closed, the cache is cleared and a new load begins at
 * once.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.app.Activity;
import android.os.SystemClock;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.interstitial.BaseInterstitialAd;
import com.adsdk.android.ads.interstitial.InterstitialListener;
import com.velvatra.files.explorer.boost.clean.entity.TimestampWrapper;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import java.util.concurrent.atomic.AtomicReference;

import app.util.AdFreeChecker;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    /**
     * Holds the ad with its creation uptime; getAndSet lets swapAd replace the entry and retrieve
     * the old one in a single step.
     */
    private AtomicReference<TimestampWrapper<BaseInterstitialAd>> cachedAd = new AtomicReference<>();
    private OnAdClosedListener closeListener;
    /**
     * Read by loadAd and resetIfStale to block a second load while one is running or a loaded ad
     * has not yet been shown.
     */
    private AdState state = AdState.IDLE;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    private BaseInterstitialAd getValidAd() {
        long now = SystemClock.uptimeMillis();
        TimestampWrapper<BaseInterstitialAd> cached = cachedAd.get();

        // ---- TTL check ----（缓存有效期 6 分钟）
        if (cached != null && now - cached.mCreatedTimestamp < 360000L) {
            BaseInterstitialAd inst = cached.mInstance;
            if (inst != null) {
                return inst;
            }
        }

        // ---- Expired or null ad detected → reset ----
        if (cached != null) {
            // Forcing IDLE lets the following resetIfStale pass its guard and drop the expired
            // entry even when the state was SUCCESS.
            setState(AdState.IDLE);
        }

        resetIfStale();

        return null;
    }

    private void setState(AdState state) {
        this.state = state;
    }


    /**
     * The replaced ad has its listener detached, so its callbacks no longer change this
     * manager's state, and is then destroyed.
     */
    private void swapAd(BaseInterstitialAd ad) {
        // 原子地替换 cachedAd
        TimestampWrapper<BaseInterstitialAd> oldAd =
                cachedAd.getAndSet(ad != null ? new TimestampWrapper<>(ad) : null);

        if (oldAd != null) {
            BaseInterstitialAd inst = oldAd.mInstance;

            if (inst != null) {
                // 解除旧缓存广告的回调
                inst.setListener(null);
                inst.destroy();
            }
        }
    }

    public void resetIfStale() {
        // A load in flight or a loaded ad awaiting display is kept; FAILED, IMPRESSION and IDLE
        // all clear the cache.
        if (state == AdState.LOADING || state == AdState.SUCCESS) {
            return;
        }

        setState(AdState.IDLE);

        swapAd(null);
    }


    public void loadAd(Activity activity) {
        // 基本参数校验
        if (activity == null) {
            return;
        }

        // 如果已关闭广告
        if (AdFreeChecker.isAdFree()) {
            return;
        }

        // 如果缓存中有有效广告，则无需加载
        BaseInterstitialAd cachedValid = getValidAd();
        if (cachedValid != null) {
            return;
        }

        // 正在加载 或 成功后等待 impression，都不触发
        if (state == AdState.LOADING) {
            return;
        }

        if (state == AdState.SUCCESS) {
            return;
        }

        // 开始加载
        setState(AdState.IDLE);

        int platform = AdSdk.getInstance().detectPlatform(activity);

        // The activity captured here is reused by onAdClosed to start the next preload.
        BaseInterstitialAd ad = BaseInterstitialAd.create(
                activity,
                AdsManager.DELETE_FILES_FULL_AD.getAdsId(platform)
        );

        ad.setListener(new InterstitialListener() {
            @Override
            public void onAdStart() {
                super.onAdStart();
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();

                setState(AdState.IMPRESSION);
            }

            @Override
            public void onLoadFailed(String b, String s1) {
                super.onLoadFailed(b, s1);

                setState(AdState.FAILED);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                setState(AdState.SUCCESS);
                // The new ad replaces whatever the cache held; any older ad is detached and
                // destroyed by swapAd.
                swapAd(ad);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (closeListener != null) closeListener.onAdClosed();

                // IDLE lets resetIfStale clear the cache, destroying the ad that just closed, so
                // the loadAd below finds no valid ad and starts a fresh request.
                setState(AdState.IDLE);

                resetIfStale();

                // 关闭之后立即预加载下一个广告
                loadAd(activity);
            }

            @Override
            public void onAdFinish() {
                super.onAdFinish();
            }
        });

        // Set before the request so a repeated call made while it runs returns at the LOADING
        // check.
        setState(AdState.LOADING);

        ad.loadAd(AdsManager.DELETE_FILES_FULL_AD.getAdsPlacement());
    }


    public void showAd() {
        BaseInterstitialAd ad = getValidAd();

        if (ad == null) {
            return;
        }

        // A fresh cached ad may still not be ready in the SDK; then nothing is shown and the cache
        // is left as it is.
        boolean ready = ad.isReady();

        if (!ready) {
            return;
        }

        ad.show(AdsManager.DELETE_FILES_FULL_AD.getAdsPlacement());
    }

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    enum AdState {
        IDLE,           // 未加载，可加载
        LOADING,        // 正在加载（阻止加载）
        SUCCESS,        // 加载成功但未曝光（阻止加载）
        FAILED,         // 加载失败（允许重新加载）
        IMPRESSION      // 已经展示（必须 reset 后再能加载）
    }
}
