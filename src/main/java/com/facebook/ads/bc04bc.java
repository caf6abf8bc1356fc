/*
 * Forwards bid and build calls on a native-ad load-config builder to withBid_2 and build_2. Only
 * build is annotated with Benchmark limits.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc04bc {

    public static Ad.LoadConfigBuilder $default$withBid(NativeAdBase.NativeAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig $default$build(NativeAdBase.NativeAdLoadConfigBuilder builder) {
        return builder.build_2();
    }
}
