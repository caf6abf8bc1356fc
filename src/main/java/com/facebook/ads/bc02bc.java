/*
 * Forwards bid and build calls on an interstitial load-config builder to withBid_2 and build_2.
 * Only the build forwarder carries the Benchmark limits.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc02bc {

    public static Ad.LoadConfigBuilder $default$withBid(InterstitialAd.InterstitialAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig $default$build(InterstitialAd.InterstitialAdLoadConfigBuilder builder) {
        return builder.build_2();
    }
}
