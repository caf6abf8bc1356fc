/*
 * Forwards a rewarded-interstitial show-config build to the builder's build_2.
 */
package com.facebook.ads;

public final class bc06bc {

    public static FullScreenAd.ShowAdConfig $default$build(RewardedInterstitialAd.RewardedInterstitialAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
