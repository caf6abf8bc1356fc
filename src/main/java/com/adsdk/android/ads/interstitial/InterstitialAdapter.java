/*
 * Loads and shows a MAX interstitial, and reports each load, display and click event to the base
 * class's callback. The first startLoad creates the MaxInterstitialAd, attaches one listener and a
 * revenue listener, and starts the first load, going through APS first when an APS interstitial
 * slot is configured. Later loads call loadAd directly. On load failure the listener schedules
 * retries on the main handler with exponential backoff. destroy releases the ad, cancels pending
 * retries and sets needsSetup again, so the next startLoad rebuilds everything.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.amazon.ApsAdLoader;
import com.adsdk.android.ads.amazon.ConnectivityChecker;
import com.adsdk.android.ads.amazon.PubmaticUtils;
import com.adsdk.android.ads.amazon.RevenueTracker;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InterstitialAdapter extends BaseInterstitialAd {

    // States
    private MaxInterstitialAd interstitialAd;
    /**
     * Consecutive load failures since the last successful load; onAdLoaded resets it to 0, and it
     * is the exponent of the retry delay.
     */
    private int retryAttempt;
    /**
     * Most recently loaded ad; each startLoad and destroy clears it so that show never reports
     * network or creative details from an earlier load.
     */
    private MaxAd loadedAd;
    /**
     * adType of the latest startLoad; the shared listener and the scheduled retries read it when
     * they run, not when they were created.
     */
    private String currentAdType;
    /**
     * Retries are posted to this main-thread handler so that destroy can cancel every pending one
     * with removeCallbacksAndMessages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True until the first startLoad creates and wires the ad; destroy sets it back to true.
     */
    private boolean needsSetup = true;

    public InterstitialAdapter(Activity context, String adUnitId) {
        super(context, adUnitId);
    }

    private void reportRevenue(MaxAd ad) {
        RevenueTracker.trackMaxAdRevenue(ad, adFormat);
    }

    /**
     * The null check matters because show runs this after a delay, and destroy may have cleared
     * the ad by then.
     */
    private void showInterstitial(String adType) {
        if (interstitialAd != null) {
            interstitialAd.showAd(adType);
        }
    }

    /**
     * Skips the APS step and the setup branch, and calls the base startLoad directly rather than
     * this class's override, so currentAdType and loadedAd are left as they are.
     */
    private void reloadAd(String adType) {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
            super.startLoad(adType);
        }
    }

    /**
     * Copies every configured extra parameter onto the MAX ad; it runs only when a new instance is
     * created, so later changes need a destroy and reload to take effect.
     */
    protected void applyExtraParameters(@NonNull MaxInterstitialAd ad) {
        if (extraParameters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
            ad.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void startLoad(String adType) {
        // Base bookkeeping runs first, before any state of this class changes.
        super.startLoad(adType);
        currentAdType = adType;
        loadedAd = null;
        if (needsSetup) {
            needsSetup = false;
            if (interstitialAd == null) {
                interstitialAd = new MaxInterstitialAd(adUnitId, (Activity) context);
                applyExtraParameters(interstitialAd);
            }
            // The listener is set once; it reports and retries with the adType of the latest load.
            interstitialAd.setListener(new MaxAdListener() {
                // Retries go through reloadAd, so they reuse the existing instance and listener.
                private void retryLoad(String adType) {
                    reloadAd(adType);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    loadedAd = maxAd;
                    // Reset retry attempt
                    retryAttempt = 0;
                    if (callback != null) {
                        MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        // A size and latency of -1 stand for missing waterfall information.
                        int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                        callback.onAdLoaded(adUnitId, currentAdType, elapsedSince(startTime), null, maxAd.getNetworkName(), waterfallName, waterfallSize, waterfallLatency, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (callback != null) {
                        callback.onAdLoadFailed(adUnitId, error.getMessage(), currentAdType, elapsedSince(startTime));
                    }
                    // Retry with exponentially growing delays, capped at 64 seconds

                    if (autoRetry) {
                        loadFailureNotified = true;
                        retryAttempt++;
                        // The exponent is capped at 6, so the first failure waits 2 s, the third 8
                        // s, and the sixth and later 64 s.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        // The lambda reads currentAdType when it runs, so a newer startLoad
                        // changes the adType that the retry uses.
                        handler.postDelayed(() -> retryLoad(currentAdType), delayMillis);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (callback != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        callback.onAdClicked(ad.getAdUnitId(), error.getMessage(), adFormat, null, ad.getNetworkName(), waterfallName, waterfallSize, ad.getCreativeId(), elapsedSince(startTime));
                    }
                    // After a display failure the reload starts at once, with no backoff delay.
                    if (autoRetry) {
                        displayFailureNotified = true;
                        reloadAd(currentAdType);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    if (callback != null) {
                        MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                        callback.onAdDisplayed(adUnitId, adFormat, null, maxAd.getNetworkName(), waterfallName, waterfallSize, waterfallLatency, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    if (callback != null) {
                        MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long waterfallLatency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                        callback.onAdDisplayFailed(adUnitId, adFormat, null, maxAd.getNetworkName(), waterfallName, waterfallSize, waterfallLatency, maxAd.getCreativeId(), maxAd.getRevenue(), elapsedSince(endTime));
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (callback != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        callback.onAdTracked(adUnitId, adFormat, null, ad.getNetworkName(), waterfallName, waterfallSize, ad.getCreativeId(), ad.getRevenue());
                    }
                }
            });
            // Forwards each paid-event revenue report to RevenueTracker, tagged with adFormat.
            interstitialAd.setRevenueListener(this::reportRevenue);

            PubmaticUtils.setInterstitialTestMode(interstitialAd, AdSdk.getInstance().isTestMode());

            // With an APS interstitial slot, request APS first and pass its result to the MAX load
            if (ApsAdLoader.hasInterstitialSlot(context)) {
                // Both outcomes end in loadAd, passing the APS error or response to MAX as a local
                // extra parameter; if destroy ran before APS answered, nothing is loaded.
                ApsAdLoader.loadInterstitial(AdSdk.getInstance().getApplicationContext(), new ApsAdLoader.ApsAdListener() {
                    @Override
                    public void onFailure(@NonNull AdError error) {
                        if (interstitialAd != null) {
                            interstitialAd.setLocalExtraParameter("amazon_ad_error", error);
                            interstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse response) {
                        if (interstitialAd != null) {
                            interstitialAd.setLocalExtraParameter("amazon_ad_response", response);
                            interstitialAd.loadAd();
                        }
                    }
                });
            } else {
                interstitialAd.loadAd();
            }
        } else if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // Also requires network connectivity, so a loaded ad counts as not ready while the device
        // is offline.
        return interstitialAd != null && interstitialAd.isReady() && ConnectivityChecker.isNetworkAvailable(context);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        needsSetup = true;
        interstitialAd = null;
        // Stops any scheduled retry from reloading after destroy.
        handler.removeCallbacksAndMessages(null);
        loadedAd = null;
        super.destroy();
    }

    @Override
    public void show(String adType) {
        // The connectivity check comes before the readiness check, so offline shows report
        // "Network unavailable" rather than "Ad Not Ready", and use loadedAd's details when an ad
        // was loaded.
        if (!ConnectivityChecker.isNetworkAvailable(context)) {
            onLoadStatus(adType, "Network unavailable");
            if (callback != null) {
                if (loadedAd == null) {
                    callback.onAdClicked(adUnitId, "Network unavailable", adType, null, null, null, -1, null, elapsedSince(startTime));
                } else {
                    MaxAdWaterfallInfo waterfall = loadedAd.getWaterfall();
                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                    int waterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    callback.onAdClicked(adUnitId, "Network unavailable", adType, null, loadedAd.getNetworkName(), waterfallName, waterfallSize, loadedAd.getCreativeId(), elapsedSince(startTime));
                }
            }
            return;
        }
        if (!isReady()) {
            onLoadStatus(adType, "Ad Not Ready");
            return;
        }
        // else ad is loaded
        onLoadStatus(adType, null);
        super.show(adType);

        // Show the ad after a short delay
        new Handler().postDelayed(() -> {
            showInterstitial(adType);
        }, 200);
    }
}
