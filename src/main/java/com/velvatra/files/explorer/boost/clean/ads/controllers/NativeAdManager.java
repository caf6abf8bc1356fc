/*
 * Keeps one native ad for the result page in a process-wide singleton, using a timestamped cache
 * that expires after an hour and the same state machine style as the interstitial manager. load
 * requests a new ad only when the cache is empty or expired and no load is pending or awaiting
 * display. onAdLoaded caches the ad and notifies the single listener. showNativeAd renders the
 * cached ad; when none is valid, it starts a load and returns, so a caller shows again after the
 * listener reports a load. Once shown the state is IMPRESSION, and refreshIfImpressed or reset
 * clears the cache so the next show loads a new ad.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.adsdk.android.ads.nativead.NativeAdCallback;
import com.adsdk.android.ads.nativead.NativeAdViewBinder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.TimestampWrapper;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import java.util.concurrent.atomic.AtomicReference;

import app.util.AdFreeChecker;

public class NativeAdManager {
    private static volatile NativeAdManager instance;
    private NativeAdListener listener;
    /**
     * Pairs the ad with its creation uptime for the TTL check; swapAd replaces the entry
     * atomically.
     */
    private AtomicReference<TimestampWrapper<NativeAdAdapter>> cachedAd = new AtomicReference<>();
    private NativeAdState state = NativeAdManager.NativeAdState.IDLE;

    private void setState(NativeAdState state) {
        this.state = state;
    }

    /**
     * Passing null empties the cache; the ad it replaces is destroyed, so an adapter returned
     * earlier must not be used after a swap.
     */
    private void swapAd(NativeAdAdapter ad) {
        // 原子地替换 cachedAd
        TimestampWrapper<NativeAdAdapter> oldAd =
                cachedAd.getAndSet(ad != null ? new TimestampWrapper<>(ad) : null);

        if (oldAd != null) {
            NativeAdAdapter inst = oldAd.mInstance;
            if (inst != null) {
                // 销毁旧缓存广告
                inst.destroyAd();
            }
        }
    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    private NativeAdAdapter getValidAd() {
        long now = SystemClock.uptimeMillis();
        TimestampWrapper<NativeAdAdapter> cached = cachedAd.get();

        // ---- TTL check ----（缓存有效期 1 小时）
        if (cached != null && now - cached.mCreatedTimestamp < 3600000L) {
            NativeAdAdapter inst = cached.mInstance;
            if (inst != null) {
                return inst;
            }
        }

        // ---- Expired or null ad detected → reset ----
        if (cached != null) {
            // Dropping to IDLE lets resetIfStale clear the expired entry even while SUCCESS is
            // set.
            setState(NativeAdManager.NativeAdState.IDLE);
        }

        resetIfStale();
        return null;
    }


    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void showNativeAd(Context context, CardView containerView, LinearLayout layout) {
        try {
            if (AdFreeChecker.isAdFree()) {
                return;
            }
            NativeAdAdapter ad = getValidAd();
            // With nothing cached the call only starts a load; the ad is rendered on a later call,
            // for example after NativeAdListener.onAdLoaded.
            if (ad == null) {
                load(context);
                return;
            }
            ad.showNativeAd(layout, AdsManager.RESULT_NATIVE_ID.getAdsPlacement());
            layout.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a render or a caught exception but not after the early returns, so the
        // ad-free and load paths leave the state unchanged.
        setState(NativeAdManager.NativeAdState.IMPRESSION);
    }

    public void reportEvent(String event) {
        // getValidAd may clear an expired ad here, in which case the event is dropped.
        NativeAdAdapter ad = getValidAd();
        if (ad != null) {
            ad.logEvent(AdsManager.RESULT_NATIVE_ID.getAdsPlacement(), event);
        }
    }

    public void resetIfStale() {
        // The cache is kept while a load runs or a loaded ad has not been shown; FAILED,
        // IMPRESSION and IDLE clear it.
        if (state == NativeAdState.LOADING || state == NativeAdState.SUCCESS) {
            return;
        }
        setState(NativeAdState.IDLE);
        swapAd(null);
    }

    public void load(Context context) {
        // 基本参数校验
        if (context == null) {
            return;
        }

        // 如果已关闭广告
        if (AdFreeChecker.isAdFree()) {
            return;
        }

        // 如果缓存中有有效广告，则无需加载
        NativeAdAdapter cachedValid = getValidAd();
        if (cachedValid != null) {
            return;
        }

        // 正在加载 或 成功后等待 impression，都不触发
        if (state == NativeAdState.LOADING) {
            return;
        }
        if (state == NativeAdState.SUCCESS) {
            return;
        }

        // 开始加载
        setState(NativeAdState.IDLE);

        int platform = AdSdk.getInstance().detectPlatform(context);

        NativeAdAdapter adAdapter = NativeAdAdapter.create(context, AdsManager.RESULT_NATIVE_ID.getAdsId(platform));

        // layout and view ids of the native ad template
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder();
        // This template adds a call-to-action view that the category template does not bind.
        builder.setLayoutId(R.layout.native_ad_result);
        builder.setTitleId(R.id.native_ad_title);
        builder.setCallToActionId(R.id.native_ad_cta);
        builder.setMediaViewId(R.id.native_ad_media);
        builder.setBodyId(R.id.native_ad_body);
        builder.setIconId(R.id.native_ad_icon);
        builder.setAdvertiserId(R.id.native_ad_advertiser);
        adAdapter.setViewBinder(builder.build());
        adAdapter.setListener(new NativeAdCallback() {
            @Override
            public void onAdStart() {
                super.onAdStart();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                setState(NativeAdState.IDLE);
            }

            @Override
            public void onAdFailed(String errorShortCode, String errorCode) {
                super.onAdFailed(errorShortCode, errorCode);
                // Moving to IDLE first lets resetIfStale pass its guard and discard the cached ad.
                setState(NativeAdState.IDLE);

                resetIfStale();
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                setState(NativeAdState.IMPRESSION);
            }

            @Override
            public void onLoadFailed(String b, String s1) {
                super.onLoadFailed(b, s1);
                setState(NativeAdState.FAILED);
            }

            @Override
            public void onAdLoaded() {
                setState(NativeAdState.SUCCESS);

                // The ad is cached before the listener is told, so a listener that calls
                // showNativeAd finds it valid.
                swapAd(adAdapter);

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        // Set before the request so calls made while it runs return at the LOADING check.
        setState(NativeAdManager.NativeAdState.LOADING);
        adAdapter.loadAd(AdsManager.RESULT_NATIVE_ID.getAdsPlacement());
    }

    public void reset() {
        // Unlike resetIfStale this clears the cache in any state, including while a load is
        // pending; that load's callback still caches its result when it arrives.
        setState(NativeAdState.IDLE);
        swapAd(null);
    }

    public void refreshIfImpressed() {
        // Only a shown ad is dropped; a cached ad not yet displayed is kept for the next show.
        if (state == NativeAdState.IMPRESSION) {
            setState(NativeAdState.IDLE);
            resetIfStale();
        }
    }

    public interface NativeAdListener {
        void onAdLoaded();
    }

    enum NativeAdState {
        IDLE,           // 未加载，可加载
        LOADING,        // 正在加载（阻止加载）
        SUCCESS,        // 加载成功但未曝光（阻止加载）
        FAILED,         // 加载失败（允许重新加载）
        IMPRESSION      // 已经展示（必须 reset 后再能加载）
    }
}
