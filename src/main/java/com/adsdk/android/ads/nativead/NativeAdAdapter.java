/*
 * Base for native ad adapters on two platforms: create picks the subclass from AdSdk's platform
 * detection. Subclasses call the @CallSuper hooks so that status text, timing and AdEventReporter
 * events are recorded, and they route network events into adListener. adListener updates the
 * status and placement data, forwards each event to the app's NativeAdCallback if one is set, and
 * reports it to AdEventReporter. destroyAd detaches the app listener.
 */
package com.adsdk.android.ads.nativead;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.amazon.AdEventReporter;
import com.adsdk.android.ads.amazon.AdLogger;
import com.adsdk.android.ads.common.AdCallbackHelper;
import com.adsdk.android.ads.common.AdHideable;
import com.adsdk.android.ads.common.BaseAdController;

public abstract class NativeAdAdapter extends BaseAdController
        implements AdHideable {

    private static final String TAG = "OxNativeAd";

    /**
     * A platform value of 0 gives FirstNativeAdAdapter; 1 or any other value gives
     * SecondNativeAdAdapter.
     */
    public static NativeAdAdapter create(Context context, String adUnitId) {
        switch (AdSdk.getInstance().detectPlatform(context)) {
            case 0:
                return new FirstNativeAdAdapter(context, adUnitId);

            case 1:
                return new SecondNativeAdAdapter(context, adUnitId);
        }

        return new SecondNativeAdAdapter(context, adUnitId);
    }

    private NativeAdCallback listener;

    protected NativeAdAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @CallSuper
    @Override
    protected void startLoad(String adType) {
        AdLogger.logDebugTagged(TAG, "Loading ad for " + adUnitId);
        statusMessage = "Ad is loading";
        startTime = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("native", adUnitId, adType);
    }

    /**
     * Clearing the listener stops adListener from forwarding later events to the app; each
     * forwarding call checks for null.
     */
    @CallSuper
    public void destroyAd() {
        AdLogger.logDebugTagged(TAG, "destroy ad for " + adUnitId);
        listener = null;
        statusMessage = "Ad is idle";
    }

    /**
     * Records adType in adFormat and reports the show with the placement and adKey saved by the
     * last onLoaded.
     */
    @CallSuper
    public void showNativeAd(ViewGroup nativeAdContainer, String adType) {
        AdLogger.logDebugTagged(TAG, "show ad for " + adUnitId);
        adFormat = adType;
        AdEventReporter.reportAdShowing("native", adUnitId, adType, placement, adKey);
    }

    /**
     * When the ad is not ready, the reported message has failure details appended.
     */
    public void logEvent(@Nullable String adType, @NonNull String message) {
        if (!isReady()) {
            // Add failure details while the ad is not ready
            message = appendFailureInfo(message);
        }
        AdEventReporter.reportAdShow("native", adUnitId, adType, message);
    }

    @CallSuper
    @Override
    protected void onLoadStatus(@Nullable String adType, @Nullable String message) {
        // Only the "Ad Not Ready" status gets failure details; other messages, including null, are
        // reported unchanged.
        if ("Ad Not Ready".equals(message)) {
            message = appendFailureInfo(message);
        }
        AdEventReporter.reportAdShow("native", adUnitId, adType, message);
        super.onLoadStatus(adType, message);
    }

    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Maps network events to the app callback as follows: loaded to onResume, clicked to onStart,
     * displayed to onPause, reset to onFinish, closed to onStop, and load failure to onWarning.
     */
    protected NativeAdEventListener adListener = new NativeAdEventListener() {
        @Override
        public void onLoaded(@NonNull String adUnitId, @Nullable String networkName, long timeTaken,
                             @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                             int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue) {
            AdLogger.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
            // Saves placement and creative id so that a later showNativeAd can report them.
            NativeAdAdapter.this.placement = placement;
            NativeAdAdapter.this.adKey = creativeId;
            statusMessage = "Ad load success";
            if (null != listener)
                listener.onResume();
            AdEventReporter.reportAdLoaded("native", adUnitId, networkName, timeTaken, adSource, placement, adDefinitionId, adProviderTried, adCreationTime, creativeId, revenue);
        }

        @Override
        public void onClicked(@NonNull String adUnitId, @Nullable String networkName,
                              @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                              int adProviderTried, @Nullable String creativeId, double revenue) {
            AdLogger.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
            if (null != listener) listener.onStart();
            // The adUnitId parameter shadows the field, so the qualified form reports this
            // adapter's own unit id, not the one passed with the event.
            AdEventReporter.reportAdClick("native", NativeAdAdapter.this.adUnitId, networkName, adSource, placement, adDefinitionId, adProviderTried, creativeId, revenue);
        }

        @Override
        public void onDisplayed(@NonNull String adUnitId, @Nullable String networkName,
                                @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                                int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue) {
            AdLogger.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
            statusMessage = "Ad has already shown";
            // endTime marks when the ad was displayed.
            endTime = System.currentTimeMillis();
            if (null != listener)
                listener.onPause();
            AdEventReporter.reportAdImpression("native", NativeAdAdapter.this.adUnitId, networkName, adSource, placement, adDefinitionId, adProviderTried, adCreationTime, creativeId, revenue);
        }

        @Override
        public void onReset() {
            // Here this is the anonymous event listener, not the adapter.
            AdCallbackHelper.notifyReset(this);
            if (null != listener) listener.onFinish();
        }

        @Override
        public void onClosed(@NonNull String adUnitId, @Nullable String networkName,
                             @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                             int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue,
                             long showTime) {
            if (null != listener) listener.onStop();
            AdEventReporter.reportAdClose("native", NativeAdAdapter.this.adUnitId, networkName, adSource, placement, adDefinitionId, adProviderTried, adCreationTime, creativeId, revenue, showTime);
        }

        @Override
        public void onLoadFailed(@NonNull String adUnitId, String errorInfo, @Nullable String adType, long timeTaken) {
            AdLogger.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorInfo);
            statusMessage = "Ad load failed";
            if (null != listener) listener.onWarning(adUnitId, errorInfo);
            AdEventReporter.reportAdFailed("native", NativeAdAdapter.this.adUnitId, adType, errorInfo, timeTaken);
        }
    };

    /**
     * Layout and view ids set through setViewBinder for subclasses to read; it stays null until
     * set.
     */
    protected NativeAdViewBinder viewBinder;

    public void setViewBinder(NativeAdViewBinder builder) {
        this.viewBinder = builder;
    }
}
