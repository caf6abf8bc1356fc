package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.common.AdEventCallback;
import com.adsdk.android.ads.common.AdEventReporter;

/**
 * 封装了广告加载、展示、点击、关闭等状态的回调接口
 */
public abstract class BaseAdCallback implements AdEventCallback {
    /**
     * Collapse reports go through the shared default in AdEventReporter.
     */
    @Override
    public void onAdReset() {
        AdEventReporter.reportAdCollapsed(this);
    }
}
