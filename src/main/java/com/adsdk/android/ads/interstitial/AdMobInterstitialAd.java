/*
 * Loads and shows an AdMob interstitial on top of BaseInterstitialAd. startLoad sends a request
 * whose InterstitialLoadCallback stores the ad in interstitialAd and schedules retries on
 * mainHandler. A ConnectivityMonitor cancels pending retries when the network drops and reloads at
 * once when it returns after a failure. show reports readiness, runs the base bookkeeping and
 * watchdog, then displays the ad 200 ms later.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsdk.android.ads.amazon.ConnectivityChecker;
import com.adsdk.android.ads.amazon.ConnectivityMonitor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdMobInterstitialAd extends BaseInterstitialAd {

    private final ConnectivityMonitor networkMonitor;
    /**
     * Failed loads since the last success; InterstitialLoadCallback raises it on failure and
     * resets it to 0 on load, and onNetworkChanged treats a non-zero value as a reload still owed.
     */
    int retryCount;
    InterstitialAd interstitialAd;
    /**
     * Carries only the retry timers, so clearing all its callbacks cancels a pending retry.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdMobInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        networkMonitor = new ConnectivityMonitor(activity);
        networkMonitor.register(this::onNetworkChanged);
    }

    private void showLoadedAd() {
        if (interstitialAd == null || context == null) return;
        interstitialAd.show((Activity) context);
    }

    /**
     * Example: after three failures retryCount is 3 and an 8 s retry waits; when the network
     * returns that retry is dropped, the count reset and a load started at once with the last
     * location. With autoRetry off the retry is still dropped but nothing reloads.
     */
    private void onNetworkChanged(boolean available) {
        if (!available) {
            mainHandler.removeCallbacksAndMessages(null);
            return;
        }
        if (retryCount == 0) return;
        mainHandler.removeCallbacksAndMessages(null);
        if (autoRetry) {
            retryCount = 0;
            startLoad(errorMessage);
        }
    }

    @Override
    protected void startLoad(String errorMsg) {
        AdRequest req = new AdRequest.Builder().build();
        // The request is sent before super.startLoad records startTime and errorMessage and
        // reports the request.
        InterstitialAd.load(context, adUnitId, req, new InterstitialLoadCallback(this, errorMsg));
        super.startLoad(errorMsg);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && ConnectivityChecker.isNetworkAvailable(context);
    }

    @Override
    public void destroy() {
        interstitialAd = null;
        mainHandler.removeCallbacksAndMessages(null);
        networkMonitor.unregister();
        super.destroy();
    }

    @Override
    public void show(String location) {
        if (!ConnectivityChecker.isNetworkAvailable(context)) {
            onLoadStatus(location, "Network unavailable");
            if (callback != null) {
                // With no stored ad or no response info the adapter name passed on is null.
                ResponseInfo info = (interstitialAd == null) ? null : interstitialAd.getResponseInfo();
                String adapter = (info != null) ? info.getMediationAdapterClassName() : null;
                callback.onAdClicked(this.adUnitId, "Network unavailable", location, null, adapter, null, 0, null, super.elapsedSince(startTime));
            }
            return;
        }
        if (isReady()) {
            onLoadStatus(location, null);
            super.show(location);
            // Posted on a fresh handler rather than mainHandler, so destroy does not cancel it;
            // the null check in showLoadedAd covers an ad destroyed during those 200 ms.
            new Handler(Looper.getMainLooper()).postDelayed(this::showLoadedAd, 200L);
        } else {
            onLoadStatus(location, "Ad Not Ready");
        }
    }
}
