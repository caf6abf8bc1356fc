/*
 * The callbacks NativeAdAdapter subclasses report to: a load with its elapsed time, a load
 * failure, a click or display with details of the serving network and waterfall, a close with its
 * show time, and a reset.
 */
package com.adsdk.android.ads.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Native ad events, delivered by the platform subclasses to NativeAdAdapter.adListener. The
 * arguments follow AdEventCallback: loaded as onAdLoaded, clicked as onAdTracked, displayed as
 * onAdDisplayed, closed as its close handler.
 */
public interface NativeAdEventListener {
    /**
     * In the MAX adapter, adProviderTried and adCreationTime carry the waterfall's response count
     * and latency, or -1 when there is no waterfall. The Google adapter sends 0 for both.
     */
    void onLoaded(@NonNull String adUnitId, @Nullable String networkName, long timeTaken,
                  @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                  int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue);

    /**
     * Both adapters pass adFormat in the second argument, not the ad type given to the load.
     */
    void onClicked(@NonNull String adUnitId, @Nullable String networkName,
                   @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                   int adProviderTried, @Nullable String creativeId, double revenue);

    void onDisplayed(@NonNull String adUnitId, @Nullable String networkName,
                     @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                     int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue);

    void onReset();

    void onClosed(@NonNull String adUnitId, @Nullable String networkName,
                  @Nullable String adSource, @Nullable String placement, @Nullable String adDefinitionId,
                  int adProviderTried, long adCreationTime, @Nullable String creativeId, double revenue,
                  long showTime);

    /**
     * errorInfo is the SDK's error message. timeTaken is measured from the base class's startTime
     * up to the failure.
     */
    void onLoadFailed(@NonNull String adUnitId, String errorInfo, @Nullable String adType, long timeTaken);
}
