// Stand-in for Facebook Audience Network (not served here): only the builder types that com/facebook/ads/bc01bc..bc08bc name
package com.facebook.ads;

public interface RewardedInterstitialAd extends FullScreenAd {
    interface RewardedInterstitialAdLoadConfigBuilder extends Ad.LoadConfigBuilder {
    }

    interface RewardedInterstitialAdShowConfigBuilder extends FullScreenAd.ShowConfigBuilder {
    }
}
