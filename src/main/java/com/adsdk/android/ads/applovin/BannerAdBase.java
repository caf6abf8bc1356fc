/*
 * Shared base for banner ads. A factory picks the AppLovin MAX or AdMob implementation by
 * platform, and the base keeps the status text, load timing and event reporting common to both.
 * Subclasses call the @CallSuper hooks startLoad, show and destroy after their own work, and they
 * feed SDK events into eventListener. eventListener updates status, forwards to the app's
 * BannerListener and reports each event through AdEventReporter. destroy clears the app listener,
 * so later events reach only the reporters.
 */
package com.adsdk.android.ads.applovin;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.amazon.AdEventReporter;
import com.adsdk.android.ads.amazon.AdLogger;
import com.adsdk.android.ads.common.AdHideable;
import com.adsdk.android.ads.common.BaseAdController;

public abstract class BannerAdBase extends BaseAdController implements AdHideable {

    public static BannerAdBase create(Activity activity, String adUnitId) {
        int platformType = AdSdk.getInstance().detectPlatform(activity);
        // platform 0: AppLovin MAX
        if (platformType == 0) {
            return new MaxBannerAd(activity, adUnitId);
        } else {
            return new AdMobBannerAd(activity, adUnitId);
        }
    }

    /**
     * App-facing callbacks; null until setListener is called and again after destroy, and every
     * forward checks for null.
     */
    private BannerListener listener;

    /**
     * Read by subclasses when building the ad size; AdMob uses it to choose an adaptive width.
     */
    protected boolean adaptiveBanner = true;

    protected BannerAdBase(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @CallSuper
    @Override
    protected void startLoad(String adKey) {
        AdLogger.logDebugTagged("OxBannerAd", "Loading ad for " + adUnitId);
        statusMessage = "Ad is loading";
        // Subclasses compute load and failure durations from this start time.
        startTime = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("banner", adUnitId, adKey);
    }

    @CallSuper
    public void destroy() {
        AdLogger.logDebugTagged("OxBannerAd", "destroy ad for " + adUnitId);
        listener = null;
        statusMessage = "Ad is idle";
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @CallSuper
    public void show(ViewGroup adContainer, String adFormat) {
        AdLogger.logDebugTagged("OxBannerAd", "show ad for " + adUnitId);
        this.adFormat = adFormat;
        // placement and adKey are the values stored by the last onAdLoaded, or null before any
        // load has succeeded.
        AdEventReporter.reportAdShowing("banner", adUnitId, adFormat, placement, adKey);
    }

    /**
     * Events map onto app callbacks: expanded to onAdOpened, collapsed to onAdClosed, reset to
     * onFinish, displayed to onPause, tracked to onStart, loaded to onResume, and load failure to
     * onWarning.
     */
    protected BannerEventListener eventListener = new BannerEventListener() {
        @Override
        public void onAdCollapsed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdExpanded() {
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdReset() {
            if (listener != null)
                listener.onFinish();
        }

        @Override
        public void onAdClicked(String networkName, String sdkKey, String format, String clickStamp, String creativeId, String appId, int dsp, String cid, long duration) {
            // Passed unchanged, together with this listener, to the common reporter; status and
            // the app listener are not touched.
            com.adsdk.android.ads.common.AdEventReporter.reportAdClicked(this, networkName, sdkKey, format, clickStamp, creativeId, appId, dsp, cid, duration);
        }

        @Override
        public void onAdLoadFailed(@NonNull String adKey, String errorInfo, @Nullable String format, long elapsedMillis) {
            AdLogger.logDebugTagged("OxBannerAd", "Ad failed to load for " + adKey + ", error info: " + errorInfo);
            statusMessage = "Ad load failed";
            if (listener != null)
                listener.onWarning(adKey, errorInfo);
            // The report uses this controller's adUnitId, while the log and the warning use the
            // adKey argument.
            AdEventReporter.reportAdFailed("banner", adUnitId, format, errorInfo, elapsedMillis);
        }

        @Override
        public void onAdDisplayFailed(String networkName, String sdkKey, String format, String clickStamp, String creativeId, int dsp, long duration, String cid, double price, long elapsedMillis) {
            // Like onAdClicked, this is passed straight to the common reporter with no app
            // callback.
            com.adsdk.android.ads.common.AdEventReporter.reportAdDisplayed(this, networkName, sdkKey, format, clickStamp, creativeId, dsp, duration, cid, price, elapsedMillis);
        }

        @Override
        public void onAdDisplayed(@NonNull String networkName, @Nullable String sdkKey, @Nullable String format,
                                            @Nullable String clickStamp, @Nullable String creativeId, int dsp, long duration, @Nullable String cid, double price) {
            AdLogger.logDebugTagged("OxBannerAd", "Ad displayed for " + networkName);
            statusMessage = "Ad has already shown";
            if (listener != null) {
                listener.onPause();
            }
            AdEventReporter.reportAdImpression("banner", adUnitId, sdkKey, format, clickStamp, creativeId, dsp, duration,cid,price);
        }

        @Override
        public void onAdTracked(@NonNull String networkName, @Nullable String sdkKey, @Nullable String format,
                                          @Nullable String clickStamp, @Nullable String creativeId, int dsp, @Nullable String cid,double price) {
            AdLogger.logDebugTagged("OxBannerAd", "Ad clicked for " + networkName);
            if (listener != null) {
                listener.onStart();
            }
            AdEventReporter.reportAdClick("banner", adUnitId, sdkKey, format, clickStamp, creativeId, dsp,cid,price);
        }

        @Override
        public void onAdLoaded(@NonNull String networkName, @Nullable String sdkKey, long elapsedMillis,
                               @Nullable String placement, @Nullable String adKey, @Nullable String adImpressionId, int dsp, long duration, @Nullable String cid, double price) {
            AdLogger.logDebugTagged("OxBannerAd", "Ad loaded for " + networkName);
            // The adKey argument is stored as placement and cid as adKey; show's report reads both
            // later.
            BannerAdBase.this.placement = adKey;
            BannerAdBase.this.adKey = cid;
            statusMessage = "Ad load success";
            if (listener != null)
                listener.onResume();
            // Here placement and adKey are the callback arguments, which shadow the fields.
            AdEventReporter.reportAdLoaded("banner", networkName, sdkKey, elapsedMillis, placement, adKey, adImpressionId, dsp, duration,cid,price);
        }
    };

    @CallSuper
    @Override
    protected void onLoadStatus(@Nullable String format, @Nullable String errorInfo) {
        // Only the "Ad Not Ready" case is extended with appendFailureInfo before reporting; other
        // messages, including null for success, pass through as given.
        if ("Ad Not Ready".equals(errorInfo)) {
            errorInfo = appendFailureInfo(errorInfo);
        }
        AdEventReporter.reportAdShow("banner", adUnitId, format, errorInfo);
        // The base handler then runs with the possibly extended message.
        super.onLoadStatus(format, errorInfo);
    }
}
