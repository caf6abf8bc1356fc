/*
 * Receives ad lifecycle events carrying the unit id, format or placement, size, network, waterfall
 * name, network response count, latency, creative id and revenue. Argument order differs between
 * methods: onAdLoaded puts placement and elapsed time before size, onAdClicked puts placement
 * before the count, and onAdTracked has no latency, so each caller must follow its signature.
 * MaxBannerAd reports clicks through onAdTracked.
 */
package com.adsdk.android.ads.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdEventCallback {
    void onAdClicked(@NonNull String adUnitId, @Nullable String adFormat, @Nullable String adSize, @Nullable String networkName, @Nullable String waterfallName, @Nullable String placement, int networkResponseCount, @Nullable String creativeId, long latencyMillis);

    void onAdDisplayFailed(@NonNull String adUnitId, @Nullable String adFormat, @Nullable String adSize, @Nullable String networkName, @Nullable String waterfallName, int networkResponseCount, long latencyMillis, @Nullable String creativeId, double revenue, long elapsedMillis);

    void onAdDisplayed(@NonNull String adUnitId, @Nullable String adFormat, @Nullable String adSize, @Nullable String networkName, @Nullable String waterfallName, int networkResponseCount, long latencyMillis, @Nullable String creativeId, double revenue);

    void onAdLoadFailed(@NonNull String adUnitId, String errorMessage, @Nullable String placement, long elapsedMillis);

    /**
     * From MaxBannerAd, networkResponseCount and latencyMillis are -1 when the ad has no waterfall
     * info.
     */
    void onAdLoaded(@NonNull String adUnitId, @Nullable String placement, long elapsedMillis, @Nullable String adSize, @Nullable String networkName, @Nullable String waterfallName, int networkResponseCount, long latencyMillis, @Nullable String creativeId, double revenue);

    void onAdReset();

    void onAdTracked(@NonNull String adUnitId, @Nullable String adFormat, @Nullable String adSize, @Nullable String networkName, @Nullable String waterfallName, int networkResponseCount, @Nullable String creativeId, double revenue);
}
