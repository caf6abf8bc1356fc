/*
 * Wraps an AppLovin MAX banner view. startLoad destroys any previous view, builds a new MaxAdView
 * with extra parameters, listener, revenue listener, adaptive height and placement, then loads at
 * once or first waits for an Amazon APS bid whose response or error is handed to MAX as a local
 * extra parameter. Listener callbacks set the volatile loaded flag that isReady reports and
 * forward load, display, click, expand and collapse events to eventListener with waterfall
 * details. show attaches the view once, or re-shows a view that hide set to GONE; destroy releases
 * the view.
 */
package com.adsdk.android.ads.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.amazon.ApsAdLoader;
import com.adsdk.android.ads.amazon.PubmaticUtils;
import com.adsdk.android.ads.amazon.RevenueTracker;
import com.adsdk.android.ads.common.AdEventCallback;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Map;

/**
 * 视图类
 */
public class MaxBannerAd extends BannerAdBase {

    /**
     * Current banner view; replaced on every startLoad and set to null by destroy, so each use
     * checks it for null first.
     */
    private MaxAdView bannerView;
    /**
     * Checked before every load and show; when false, loadBanner pauses refresh before requesting
     * the ad.
     */
    private boolean autoRefresh = true;

    public MaxBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * 暂停自动刷新
     */
    private void pauseAutoRefresh() {

        if (bannerView != null) {
            // Set before stopAutoRefresh so the pause can take effect immediately rather than
            // after the current refresh cycle.
            bannerView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerView.stopAutoRefresh();
        }
    }

    /**
     * Installed as the view's revenue listener; forwards each paid event together with this
     * controller's adFormat.
     */
    private void reportRevenue(MaxAd ad) {
        RevenueTracker.trackMaxAdRevenue(ad, adFormat);
    }

    /**
     * Runs once per startLoad, either directly or from an APS callback; both APS callbacks check
     * bannerView for null before calling it.
     */
    private void loadBanner() {
        if (!this.autoRefresh) {
            pauseAutoRefresh();
        }

        bannerView.loadAd();
    }

    /**
     * 启动自动刷新
     */
    public void enableAutoRefresh() {
        this.autoRefresh = true;
        if (bannerView != null) {
            bannerView.startAutoRefresh();
        }
    }

    /**
     * Written from MAX listener callbacks and read by isReady; volatile so a read on another
     * thread sees the latest write.
     */
    private volatile boolean loaded;

    @Override
    protected void startLoad(String placement) {
        super.startLoad(placement);

        // Cleared before the view is rebuilt, so isReady stays false until the new view's
        // onAdLoaded arrives.
        loaded = false;
        if (bannerView != null) {
            // The old view is destroyed before its reference is overwritten below.
            SpecialsBridge.maxAdViewDestroy(bannerView);
        }
        bannerView = new MaxAdView(adUnitId, context);
        // Extra parameters are applied before the first loadAd so they reach the first request.
        applyExtraParameters(bannerView);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {
                if (eventListener != null) {
                    eventListener.onAdExpanded();
                }
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                if (eventListener != null) {
                    eventListener.onAdCollapsed();
                }
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                loaded = true;

                if (eventListener != null) {
                    // Without waterfall info the name is null and the response count and latency
                    // are -1; elapsed time is now minus startTime, e.g. 1500 when the load began
                    // 1500 ms ago.
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int latencyCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                    eventListener.onAdLoaded(adUnitId, placement, elapsedSince(startTime), ad.getSize().toString(), ad.getNetworkName(), waterfallName, latencyCount, latency, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                loaded = false;

                // Read once into a local so the null check and the call use the same listener;
                // adUnitId here is the callback's argument, which shadows the field.
                AdEventCallback listener = eventListener;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error.getMessage(), placement, elapsedSince(startTime));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (eventListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int latencyCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                    // Unlike onAdLoaded, this passes adFormat instead of placement and no elapsed
                    // time.
                    eventListener.onAdDisplayed(adUnitId, adFormat, ad.getSize().toString(), ad.getNetworkName(), waterfallName, latencyCount, latency, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (eventListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int latencyCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    // Clicks are sent as onAdTracked, without latency.
                    eventListener.onAdTracked(adUnitId, adFormat, ad.getSize().toString(), ad.getNetworkName(), waterfallName, latencyCount, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {}
        });

        // Report ad revenue
        bannerView.setRevenueListener(this::reportRevenue);

        // Adaptive banner height in dp for this activity, converted to pixels, e.g. 50 dp at
        // density 2 gives 100 px; the cast needs context to be an Activity.
        int height = MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight();
        int heightPixels = AppLovinSdkUtils.dpToPx(context, height);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPixels));

        // adaptiveBanner comes from the base class and is passed as the text "true" or "false".
        bannerView.setExtraParameter("adaptive_banner", String.valueOf(adaptiveBanner));

        // Placement is set only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(placement)) {
            this.bannerView.setPlacement(placement);
        }

        PubmaticUtils.setBannerTestMode(this.bannerView, AdSdk.getInstance().isTestMode());
        // With an APS banner slot, the MAX load waits for the APS result; either outcome is
        // attached for MAX and then loadBanner runs. The null checks cover destroy having run
        // before APS replied.
        if (ApsAdLoader.hasBannerSlot(AdSdk.getInstance().getApplicationContext())) {
            ApsAdLoader.loadBanner(AdSdk.getInstance().getApplicationContext(), new ApsAdLoader.ApsAdListener() {
                @Override
                public void onFailure(@NonNull AdError error) {
                    if (bannerView != null) {
                        bannerView.setLocalExtraParameter("amazon_ad_error", error);
                        loadBanner();
                    }
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse response) {
                    if (bannerView != null) {
                        bannerView.setLocalExtraParameter("amazon_ad_response", response);
                        loadBanner();
                    }
                }
            });
        } else {
            loadBanner();
        }
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            SpecialsBridge.maxAdViewDestroy(bannerView);
        }
        bannerView = null;
        super.destroy();
    }

    @Override
    public void show(ViewGroup adContainer, String placement) {
        // Nothing to show or nowhere to put it: report a status and stop.
        if (bannerView == null || adContainer == null) {
            onLoadStatus(placement, "AdView is null or AdContainer is null");
            return;
        }
        // The status is null only when the ad is ready; the base onLoadStatus treats null as
        // success and clears lastFailedTime.
        onLoadStatus(placement, !isReady() ? "Ad Not Ready" : null);

        // Already attached: only a view hidden by hide is made visible again with refresh resumed;
        // the given container is not used and super.show is skipped.
        if (bannerView.getParent() != null) {
            if (bannerView.getVisibility() == View.GONE) {
                bannerView.setVisibility(View.VISIBLE);
                if (autoRefresh) {
                    enableAutoRefresh();
                }
            }
            return;
        }

        // The container is cleared so the banner becomes its only child.
        adContainer.removeAllViews();
        adContainer.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        if (autoRefresh) {
            enableAutoRefresh();
        }
        super.show(adContainer, placement);
    }

    @Override
    public void hide() {
        // Acts only on an attached view; it stays in its parent so a later show can make it
        // visible again.
        if (bannerView != null && bannerView.getParent() != null) {
            bannerView.setVisibility(View.GONE);
            this.pauseAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * Copies every extra parameter onto the view; an empty map leaves the view unchanged.
     */
    protected void applyExtraParameters(@NonNull MaxAdView adView) {
        if (extraParameters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> next : extraParameters.entrySet()) {
            adView.setExtraParameter(next.getKey(), next.getValue());
        }
    }
}
