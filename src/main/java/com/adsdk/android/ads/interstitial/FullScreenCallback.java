/*
 * Forwards AdMob full-screen events for one loaded ad to the owner's BaseAdCallback, reaching the
 * owner through the InterstitialLoadCallback that created it. A click goes to onAdTracked,
 * dismissal to onAdDisplayFailed as the close, a show failure to onAdClicked and the impression to
 * onAdDisplayed. Dismissal clears the owner's ad so isReady turns false, and a show failure starts
 * a new load when autoRetry is on.
 */
package com.adsdk.android.ads.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class FullScreenCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;
    /**
     * The ad this callback was attached to; adapter names come from it, except in onAdClicked,
     * which reads the owner's current ad and may find none.
     */
    final InterstitialAd loadedAd;

    FullScreenCallback(InterstitialLoadCallback loadCallback, InterstitialAd loadedAd) {
        this.loadCallback = loadCallback;
        this.loadedAd = loadedAd;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        final AdMobInterstitialAd owner = this.loadCallback.owner;
        if (owner.callback != null) {
            ResponseInfo info = owner.interstitialAd != null ? loadCallback.owner.interstitialAd.getResponseInfo() : null;
            String adapter = (info == null) ? null : info.getMediationAdapterClassName();
            // Positional mapping: the load's placement fills the unit-name slot and the adapter
            // class name the creativeId slot.
            owner.callback.onAdTracked(owner.adUnitId, this.loadCallback.placement, null, adapter, null, 0, null, 0.0);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        final AdMobInterstitialAd owner = this.loadCallback.owner;
        owner.interstitialAd = null;
        if (owner.callback != null) {
            String adapter = this.loadedAd.getResponseInfo().getMediationAdapterClassName();
            // The duration runs from endTime, set at impression, so it measures time on screen.
            owner.callback.onAdDisplayFailed(owner.adUnitId, owner.adFormat, null, adapter, null, 0, 0L, null, 0.0, owner.elapsedSince(owner.endTime));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        final AdMobInterstitialAd owner = this.loadCallback.owner;
        if (owner.callback != null) {
            String adapter = this.loadedAd.getResponseInfo().getMediationAdapterClassName();
            owner.callback.onAdClicked(owner.adUnitId, adError.getMessage(), owner.adFormat, null, adapter, null, 0, null, owner.elapsedSince(owner.startTime));
        }
        // Reloads at once with the load's placement, without changing retryCount.
        if (owner.autoRetry) {
            owner.startLoad(this.loadCallback.placement);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        final AdMobInterstitialAd owner = this.loadCallback.owner;
        if (owner.callback != null) {
            String adapter = this.loadedAd.getResponseInfo().getMediationAdapterClassName();
            owner.callback.onAdDisplayed(owner.adUnitId, owner.adFormat, null, adapter, null, 0, 0L, null, 0.0);
        }
    }
}
