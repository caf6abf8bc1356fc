// Stand-in for Facebook Audience Network (not served here): only the builder types that com/facebook/ads/bc01bc..bc08bc name
package com.facebook.ads;

public interface InterstitialAd extends FullScreenAd {
    interface InterstitialAdLoadConfigBuilder extends Ad.LoadConfigBuilder {
    }

    interface InterstitialAdShowConfigBuilder extends FullScreenAd.ShowConfigBuilder {
    }
}
