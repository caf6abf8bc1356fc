// Stand-in for AppLovin MAX (not served here): only the members the ad glue calls; no ad is ever served
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0, 0);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return label.charAt(0) + label.substring(1).toLowerCase();
    }

    /** Banner height in dp for the activity's screen: leaderboard height on tablets. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return AppLovinSdkUtils.isTablet(activity) ? LEADER.size : size;
    }
}
