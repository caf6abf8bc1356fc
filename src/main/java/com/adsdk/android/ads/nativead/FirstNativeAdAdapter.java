/*
 * Loads and shows a native ad through AppLovin MAX for NativeAdAdapter. The first startLoad builds
 * a MaxNativeAdLoader, and later loads reuse it. Each load sets the placement and requests an ad
 * into a new template view. The load callback keeps the ad and its view; isReady checks them, and
 * showNativeAd moves the view into the caller's container. Loads, failures, clicks and displays
 * are reported to adListener with waterfall details. destroyAd releases the ad and the loader, so
 * a later startLoad builds a new loader.
 */
package com.adsdk.android.ads.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.amazon.RevenueTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

/**
 * Native ad through AppLovin MAX (platform 0), rendered into the view binder's template.
 */
public class FirstNativeAdAdapter extends NativeAdAdapter {

    /**
     * Created on the first startLoad and reused after that; destroyAd sets it back to null.
     */
    private MaxNativeAdLoader loader;
    private MaxNativeAdView nativeAdView;
    private MaxAd loadedAd;
    /**
     * Set on every startLoad because the listener is built only once and must report the ad type
     * of the latest request.
     */
    private String currentAdType;

    public FirstNativeAdAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    private MaxNativeAdView createAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(viewBinder.getLayoutId())
                .setTitleTextViewId(viewBinder.getTitleId())
                .setBodyTextViewId(viewBinder.getBodyId())
                .setAdvertiserTextViewId(viewBinder.getAdvertiserId())
                .setIconImageViewId(viewBinder.getIconId())
                .setMediaContentViewGroupId(viewBinder.getMediaViewId())
                .setOptionsContentViewGroupId(viewBinder.getOptionId())
                .setCallToActionButtonId(viewBinder.getCallToActionId())
                .build();
        return new MaxNativeAdView(binder, context);
    }

    @Override
    protected void startLoad(String adType) {
        super.startLoad(adType);
        currentAdType = adType;
        if (loader == null) {
            loader = new MaxNativeAdLoader(adUnitId, context);
            // Each paid impression is passed to RevenueTracker along with this adapter's ad
            // format.
            loader.setRevenueListener(ad -> RevenueTracker.trackMaxAdRevenue(ad, adFormat));
            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                    // The previous ad is released before it is replaced.
                    if (loadedAd != null) {
                        loader.destroy(loadedAd);
                    }
                    loadedAd = ad;
                    nativeAdView = view;
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                    // When the ad has no waterfall, the name is sent as null and the response
                    // count and latency as -1, so -1 means unknown rather than zero.
                    int responses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    long latency = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                    adListener.onLoaded(adUnitId, currentAdType, elapsedSince(startTime), null, ad.getNetworkName(), waterfallName, responses, latency, ad.getCreativeId(), ad.getRevenue());
                }

                @Override
                public void onNativeAdLoadFailed(String unitId, MaxError error) {
                    // A failed load leaves the previous ad and view untouched, so isReady keeps
                    // its earlier answer.
                    adListener.onLoadFailed(unitId, error.getMessage(), currentAdType, elapsedSince(startTime));
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                    int responses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    adListener.onClicked(adUnitId, adFormat, null, ad.getNetworkName(), waterfallName, responses, ad.getCreativeId(), ad.getRevenue());
                }
            });
        }
        // The placement carries this request's ad type.
        loader.setPlacement(adType);
        // Each request gets a new template view built from viewBinder; with no binder, null is
        // passed.
        loader.loadAd(viewBinder != null ? createAdView() : null);
    }

    @Override
    public boolean isReady() {
        return loadedAd != null && nativeAdView != null;
    }

    @Override
    public void showNativeAd(ViewGroup container, String adType) {
        if (!isReady() || container == null) {
            // When it isn't ready, or no container is given, the reason is reported through
            // onLoadStatus and nothing is shown.
            onLoadStatus(adType, "Ad Not Ready");
            return;
        }
        onLoadStatus(adType, null);
        super.showNativeAd(container, adType);
        // A View can have only one parent, and addView throws if it already has one, so the view
        // is detached from any earlier container first.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        // Anything else in the container is cleared so the ad is the only view in it.
        container.removeAllViews();
        container.addView(nativeAdView);
        nativeAdView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        MaxAdWaterfallInfo waterfall = loadedAd.getWaterfall();
        String waterfallName = waterfall != null ? waterfall.getName() : null;
        int responses = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
        long latency = waterfall != null ? waterfall.getLatencyMillis() : -1L;
        // For this platform, displayed is reported when the view is placed, using the loaded ad's
        // waterfall details.
        adListener.onDisplayed(adUnitId, adType, null, loadedAd.getNetworkName(), waterfallName, responses, latency, loadedAd.getCreativeId(), loadedAd.getRevenue());
    }

    @Override
    public void hide() {
        if (nativeAdView != null) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyAd() {
        // The loaded ad is destroyed before the loader. The fields are then cleared, so isReady
        // becomes false and the next startLoad builds a new loader.
        if (loader != null) {
            if (loadedAd != null) {
                loader.destroy(loadedAd);
            }
            loader.destroy();
        }
        loader = null;
        loadedAd = null;
        nativeAdView = null;
        super.destroyAd();
    }
}
