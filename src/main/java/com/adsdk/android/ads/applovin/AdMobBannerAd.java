/*
 * Google Mobile Ads (AdMob) implementation of the banner controller. startLoad builds a fresh
 * AdView on every load. Its AdListener turns AdMob events into calls on the base class's
 * BannerEventListener, which updates status, notifies the app listener and reports events, while
 * paid events go to RevenueTracker. show attaches the view to a container or reveals it again,
 * hide only makes it GONE and pauses it, and destroy releases it.
 */
package com.adsdk.android.ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.amazon.RevenueTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AdMobBannerAd extends BannerAdBase {

    public AdMobBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    private AdView adView;

    /**
     * Cleared at the start of each load and on failure, set on success; isReady returns it.
     */
    private volatile boolean adLoaded;

    private AdSize buildAdSize(Context context) {
        AdSize adSize;
        // Adaptive sizing needs an Activity to read display metrics; otherwise the fixed 320x50
        // AdSize.BANNER is used.
        if (context instanceof Activity && adaptiveBanner) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Screen width in dp: 1080 px at density 2.75 gives 392.
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        } else {
            adSize = AdSize.BANNER;
        }
        return adSize;
    }

    @Override
    protected void startLoad(String adKey) {
        adLoaded = false;
        // The previous view is detached and destroyed so that a reload never leaves two AdViews in
        // the hierarchy.
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
        }
        adView = new AdView(context);
        AdSize adSize = buildAdSize(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                if (eventListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                    // Arguments map as network name = ad unit id, sdk key = adKey, and the base's
                    // adKey parameter = adapter class name, which the base then stores as
                    // placement.
                    eventListener.onAdLoaded(adUnitId, adKey, elapsedSince(startTime), null, mediationAdapterClassName, null, 0, 0,null,0.0);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adLoaded = false;
                if (eventListener != null && adView != null) {
                    eventListener.onAdLoadFailed(adUnitId, loadAdError.getMessage(), adKey, elapsedSince(startTime));
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (eventListener != null) {
                    // An AdMob open is reported as onAdReset, which the base turns into the app
                    // listener's onFinish.
                    eventListener.onAdReset();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (eventListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                    // Impressions go through onAdDisplayed, which marks the ad as shown and calls
                    // the app listener's onPause.
                    eventListener.onAdDisplayed(adUnitId, adFormat, null, mediationAdapterClassName, "", 0, 0,null, 0.0);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (eventListener != null && adView != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    String mediationAdapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                    // Clicks go through onAdTracked, which calls the app listener's onStart and
                    // reports the click.
                    eventListener.onAdTracked(adUnitId, adFormat, null, mediationAdapterClassName,
                            null, 0,null, 0.0);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        adView.setOnPaidEventListener(this::onPaidEvent);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
        // The base call records startTime and reports the request; the callbacks measure elapsed
        // time from it.
        super.startLoad(adKey);
    }

    private void onPaidEvent(AdValue adValue) {
        // Falls back to "unknown" when no response info is available yet.
        String mediationAdapterClassName = "unknown";
        if (adView != null && adView.getResponseInfo() != null)
            mediationAdapterClassName = adView.getResponseInfo().getMediationAdapterClassName();
        RevenueTracker.trackAdMobRevenue(adUnitId, "banner", mediationAdapterClassName, adValue, adFormat);
    }

    public void resumeView() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void pauseView() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void destroy() {
        // With no view, the base destroy is skipped too, so the app listener stays set.
        if (adView == null)
            return;
        adView.destroy();
        adView = null;
        super.destroy();
    }

    @Override
    public void show(ViewGroup adContainer, String adFormat) {
        if (adView == null || adContainer == null) {
            // A missing view or container is reported as a show failure, and nothing is attached.
            onLoadStatus(adFormat, "AdView is null or AdContainer is null");
            return;
        }
        boolean ready = isReady();
        // Readiness is reported, but the view is attached even when it has not loaded.
        onLoadStatus(adFormat, ready ? null : "Ad Not Ready");
        // An already attached view is only made visible again; super.show, and with it the showing
        // report, runs only on first attachment.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                resumeView();
            }
            return;
        }
        // The container is cleared so that the banner is its only child.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        resumeView();
        super.show(adContainer, adFormat);
    }

    @Override
    public void hide() {
        if (adView != null && adView.getParent() != null) {
            // The view stays attached, so a later show only switches visibility back.
            adView.setVisibility(View.GONE);
            pauseView();
        }
    }

    @Override
    public boolean isReady() {
        return adLoaded;
    }

}
