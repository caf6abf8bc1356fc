// Stand-in for Facebook Audience Network (not served here): only the builder types that com/facebook/ads/bc01bc..bc08bc name
package com.facebook.ads;

public interface Ad {
    interface LoadAdConfig {
    }

    interface LoadConfigBuilder {
        LoadConfigBuilder withBid_2(String bid);

        LoadAdConfig build_2();
    }
}
