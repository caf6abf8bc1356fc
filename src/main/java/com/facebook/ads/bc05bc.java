/*
 * Forwards bid and build calls on a rewarded-interstitial load-config builder to withBid_2 and
 * build_2. Each forwarder has a Benchmark annotation set to warn at 1 and fail at 5 milliseconds.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc05bc {

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadConfigBuilder $default$withBid(RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig $default$build(RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder) {
        return builder.build_2();
    }
}
