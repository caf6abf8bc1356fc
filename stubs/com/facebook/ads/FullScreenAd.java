// Stand-in for Facebook Audience Network (not served here): only the builder types that com/facebook/ads/bc01bc..bc08bc name
package com.facebook.ads;

public interface FullScreenAd extends Ad {
    interface ShowAdConfig {
    }

    interface ShowConfigBuilder {
        ShowAdConfig build_2();
    }
}
