/*
 * Handles the result of one AdMob load request for its owner; a new instance is made on each
 * startLoad and keeps that call's location as placement. Success resets retryCount, stores the ad,
 * attaches a FullScreenCallback and a paid-event listener, and notifies the owner's callback.
 * Failure clears the ad, notifies, and schedules a backed-off retry on the owner's mainHandler,
 * where a network drop or destroy can cancel it.
 */
package com.adsdk.android.ads.interstitial;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.amazon.RevenueTracker;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdMobInterstitialAd owner;
    final String placement;

    InterstitialLoadCallback(AdMobInterstitialAd owner, String placement) {
        this.owner = owner;
        this.placement = placement;
    }

    private void onPaidEvent(AdValue value) {
        // Revenue is sent with adapter "unknown" when no ad is stored, and with owner.adFormat,
        // the location of the last show.
        String adapter = (owner.interstitialAd != null) ? owner.interstitialAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
        RevenueTracker.trackAdMobRevenue(owner.adUnitId, "interstitial", adapter, value, owner.adFormat);
    }

    private void retryLoad(String location) {
        owner.startLoad(location);
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        super.onAdLoaded(ad);
        owner.retryCount = 0;
        owner.interstitialAd = ad;
        owner.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, ad));
        owner.interstitialAd.setOnPaidEventListener(this::onPaidEvent);
        if (owner.callback != null) {
            String adapter = ad.getResponseInfo().getMediationAdapterClassName();
            // Positional mapping: placement fills the unit-name slot and the adapter class name
            // the creativeId slot, so the base stores the adapter name as its placement.
            owner.callback.onAdLoaded(owner.adUnitId, placement, owner.elapsedSince(owner.startTime), null, adapter, null, 0, 0L, null, 0.0);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        super.onAdFailedToLoad(error);
        owner.interstitialAd = null;
        if (owner.callback != null) {
            owner.callback.onAdLoadFailed(owner.adUnitId, error.getMessage(), placement, owner.elapsedSince(owner.startTime));
        }
        if (owner.autoRetry) {
            owner.retryCount++;
            // Delay is 2 to the power retryCount seconds: 2, 4, 8, 16, 32 and 64 s for retries one
            // to six. The seventh failure schedules nothing and leaves retryCount non-zero, so
            // onNetworkChanged can start loading again.
            if (owner.retryCount <= 6) {
                long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, owner.retryCount));
                owner.mainHandler.postDelayed(() -> this.retryLoad(placement), delayMs);
            }
        }
    }
}
