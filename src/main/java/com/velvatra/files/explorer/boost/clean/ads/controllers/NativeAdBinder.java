/*
 * Loads a native ad for the category page into LiveData holders and later renders a held ad into a
 * layout, optionally also installing a list header. loadNativeAd stores the activity that the show
 * methods check for finishing and that animateView needs. It therefore has to be called before
 * showing, or the card is not revealed. A value already in the LiveData is reused instead of
 * loading again, and each successful load destroys the adapter the LiveData held before. Both show
 * methods swallow rendering errors and fade the card in 100 ms later.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.adsdk.android.ads.nativead.NativeAdCallback;
import com.adsdk.android.ads.nativead.NativeAdViewBinder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import app.util.AdFreeChecker;

public class NativeAdBinder {
    private Activity activity;

    private void animateView(View view) {
        // Without a stored activity the animation resource cannot be loaded, so the card keeps its
        // current visibility.
        if (activity == null) {
            return;
        }

        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        // fade-in animation resource
        Animation anim = AnimationUtils.loadAnimation(activity, 2130771980);
        view.clearAnimation();
        view.startAnimation(anim);
    }

    private void animateViewDelayed(View view) {
        // The no-argument Handler posts to the calling thread's looper, so the show methods must
        // run on a thread that has one.
        new Handler().postDelayed(() -> animateView(view), 100);
    }

    public void loadNativeAd(Activity activity, MutableLiveData<NativeAdAdapter> ad, MutableLiveData<Boolean> isLoaded) {
        this.activity = activity;
        if (AdFreeChecker.isAdFree()) return;

        // An adapter already held is treated as loaded and reported without making a new request.
        if (ad.getValue() != null) {
            isLoaded.setValue(true);
            return;
        }

        int platform = AdSdk.getInstance().detectPlatform(this.activity);

        NativeAdAdapter adAdapter = NativeAdAdapter.create(this.activity, AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsId(platform));

        // layout and view ids of the native ad template
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder();
        builder.setLayoutId(R.layout.native_ad_category);
        builder.setMediaViewId(R.id.native_ad_category_media);
        builder.setTitleId(R.id.native_ad_title);
        builder.setBodyId(R.id.native_ad_body);
        builder.setIconId(R.id.native_ad_category_icon);
        builder.setAdvertiserId(R.id.native_ad_category_advertiser);
        adAdapter.setViewBinder(builder.build());
        adAdapter.setListener(new NativeAdCallback() {
            @Override
            public void onLoadFailed(String s, String s1) {
                super.onLoadFailed(s, s1);
                // setValue is LiveData's main-thread-only setter, so these updates work only when
                // the SDK delivers callbacks on the main thread.
                isLoaded.setValue(false);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded.setValue(true);

                // The previous adapter is destroyed before the new one is published, so only one
                // live ad is held in the LiveData.
                if (ad.getValue() != null) {
                    ad.getValue().destroyAd();
                }

                ad.setValue(adAdapter);
            }
        });
        adAdapter.loadAd(AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsPlacement());
    }

    public void showNativeAd(NativeAdAdapter ad, LinearLayout layout, CardView adCardView) {
        if(ad == null) return;
        if(AdFreeChecker.isAdFree()) return;
        if(layout == null) return;
        if (activity != null) {
            if (activity.isFinishing()) return;
        }
        try {
            ad.showNativeAd(layout, AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsPlacement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The card is animated even when rendering threw, because the exception is caught above.
        animateViewDelayed(adCardView);
    }

    public void showNativeAdWithHeader(NativeAdAdapter ad, BaseQuickAdapter adapter, View headerView, LinearLayout layout, CardView adCardView) {
        if(ad == null) return;
        if(AdFreeChecker.isAdFree()) return;
        if(layout == null) return;
        if (activity != null) {
            if (activity.isFinishing()) return;
        }
        try {
            ad.showNativeAd(layout, AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsPlacement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header is set only when the adapter has none, so repeated calls do not stack
        // headers.
        if(!adapter.hasHeaderLayout()){
            adapter.removeAllHeaderView();
            adapter.setHeaderView(headerView);
        }
        animateViewDelayed(adCardView);
    }
}
