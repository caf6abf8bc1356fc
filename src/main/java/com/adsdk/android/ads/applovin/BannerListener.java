package com.adsdk.android.ads.applovin;

import com.adsdk.android.ads.common.AdListenerAdapter;

/**
 * 横幅广告监听类
 */
public abstract class BannerListener extends AdListenerAdapter {

    /**
     * 横幅广告被打开时回调
     */
    public void onAdOpened() {

    }

    /**
     * 横幅广告被关闭时回调
     */
    public void onAdClosed() {

    }

}
