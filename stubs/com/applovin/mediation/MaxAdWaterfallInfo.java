// Stand-in for AppLovin MAX (not served here): only the members the ad glue calls; no ad is ever served
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    String getName();

    List<?> getNetworkResponses();

    long getLatencyMillis();
}
