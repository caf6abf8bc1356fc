// Stand-in for AppLovin MAX (not served here): only the members the ad glue calls; no ad is ever served
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
