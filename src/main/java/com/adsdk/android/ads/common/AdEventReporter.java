/*
 * Groups static helpers that take an AdEventCallback along with an ad's unit, format, creative,
 * network and latency details for display and click events, plus a collapse event; the class is
 * final.
 */
package com.adsdk.android.ads.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdEventReporter {

    /**
     * Parameter order here follows its own naming (unit name, creative id, network, group, source,
     * payload) rather than the order of AdEventCallback.onAdDisplayed.
     */
    public static void reportAdDisplayed(@NonNull AdEventCallback eventListener,
                                         @Nullable String adUnitId, @Nullable String adFormat,
                                         @Nullable String adUnitName, @Nullable String adReviewCreativeId,
                                         String adNetworkName, int adGroup,
                                         @Nullable long adSource,
                                         String payloadType,
                                         double payloadValue,
                                         long latencyMillis) {
    }

    public static void reportAdClicked(@NonNull AdEventCallback eventListener,
                                       @Nullable String adUnitId, @Nullable String adFormat,
                                       @Nullable String adUnitName, @Nullable String adReviewCreativeId,
                                       @Nullable String adNetworkName,
                                       String adWaterfall,
                                       @Nullable int adGroup,
                                       String adPlacement,
                                       long latencyMillis) {
    }

    /**
     * Takes only the callback, with none of the ad details the two methods above accept.
     */
    public static void reportAdCollapsed(AdEventCallback adActionListener) {

    }

}
