/*
 * Forwards a rewarded-video show-config build to the builder's build_2.
 */
package com.facebook.ads;

public final class bc08bc {

    public static FullScreenAd.ShowAdConfig $default$build(RewardedVideoAd.RewardedVideoAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
