/*
 * Forwards bid and build calls on a rewarded-video load-config builder to withBid_2 and build_2.
 * Both forwarders carry Benchmark limits of 1 and 5 milliseconds.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc07bc {

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadConfigBuilder $default$withBid(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig $default$build(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder) {
        return builder.build_2();
    }
}
