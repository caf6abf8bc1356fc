/*
 * Builds an interstitial show config by calling the builder's build_2 and returning its result.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc03bc {

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static FullScreenAd.ShowAdConfig $default$build(InterstitialAd.InterstitialAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
