/*
 * Banner event callbacks: the shared AdEventCallback events plus expand and collapse.
 */
package com.adsdk.android.ads.applovin;

import com.adsdk.android.ads.common.AdEventCallback;

public interface BannerEventListener extends AdEventCallback {

    void onAdExpanded();

    void onAdCollapsed();

}
