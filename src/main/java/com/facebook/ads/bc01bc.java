/*
 * Static helpers that forward an AdView load-config builder's bid and build calls to its withBid_2
 * and build_2 methods and return their results.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public final class bc01bc {

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadConfigBuilder $default$withBid(AdView.AdViewLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig $default$build(AdView.AdViewLoadConfigBuilder builder) {
        return builder.build_2();
    }
}
