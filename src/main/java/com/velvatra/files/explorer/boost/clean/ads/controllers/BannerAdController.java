/*
 * Loads one native ad for a caller-chosen AdsManager slot. It either hands the ad to a listener or
 * places it directly into a container view. The listener constructor selects hand-off mode, and
 * the view/container constructor selects self-display mode: there, onAdLoaded shows the ad,
 * reveals adView and, if setShowOnLoad(true) was called before the load finished, fades it in.
 * load records the placement and sets a loaded flag, which refresh later needs to show the same ad
 * again. destroy detaches the SDK callback before releasing the ad. Nothing loads while
 * AdFreeChecker reports ad-free.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.adsdk.android.ads.nativead.NativeAdCallback;
import com.adsdk.android.ads.nativead.NativeAdViewBinder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import app.util.AdFreeChecker;

public class BannerAdController {
    private NativeAdAdapter ad;
    private BannerAdListener listener;
    /**
     * Read inside the load callback, so it only takes effect if set before the ad finishes
     * loading.
     */
    private boolean showOnLoad = false;
    private View adView;
    private LinearLayout adContainer;
    /**
     * Set true only by a successful load callback and false on failure; refresh shows nothing
     * until it is true.
     */
    private boolean loaded;
    private String placement;

    public BannerAdController(View adView, LinearLayout adContainer) {
        this.adView = adView;
        this.adContainer = adContainer;
    }

    public BannerAdController(BannerAdListener listener) {
        this.listener = listener;
    }

    private void fadeInView(Context context, View view) {
        if (context == null || view == null) return;
        // Only an already visible view is animated; the load callback makes adView visible just
        // before calling this, so the fade does run on that path.
        if (view.getVisibility() == View.VISIBLE) {
            // fade-in animation resource
            Animation anim = AnimationUtils.loadAnimation(context, 2130771980);
            view.clearAnimation();
            view.startAnimation(anim);
        }
    }

    public void destroy() {
        if (ad != null) {
            // The callback is detached first so the destroyed ad can no longer reach the listener
            // or the container.
            ad.setListener(null);
            ad.destroyAd();
        }
        if (this.listener != null) {
            listener = null;
        }
    }

    public void load(Activity activity, AdsManager adsManager) {
        if (AdFreeChecker.isAdFree()) return;
        if (activity != null) {
            if (activity.isFinishing()) return;
        }

        // The unit id depends on the platform the SDK detects for this activity, so one AdsManager
        // slot can map to different ids.
        int platform = AdSdk.getInstance().detectPlatform(activity);

        ad = NativeAdAdapter.create(activity, adsManager.getAdsId(platform));
        // layout and view ids of the native ad template
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder();
        builder.setLayoutId(R.layout.native_ad_category);
        builder.setMediaViewId(R.id.native_ad_category_media);
        builder.setTitleId(R.id.native_ad_title);
        builder.setBodyId(R.id.native_ad_body);
        builder.setIconId(R.id.native_ad_category_icon);
        builder.setAdvertiserId(R.id.native_ad_category_advertiser);
        ad.setViewBinder(builder.build());
        ad.setListener(new NativeAdCallback() {
            @Override
            public void onLoadFailed(String s, String s1) {
                super.onLoadFailed(s, s1);
                loaded = false;
                if (listener != null) listener.onAdFailed(s1);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                } else {
                    // Without a listener the ad is shown only when a container was given and the
                    // activity is not finishing; otherwise the loaded ad stays held for refresh.
                    if (adContainer == null) return;
                    if (activity != null) {
                        if (activity.isFinishing()) return;
                    }
                    // Rendering errors are printed and swallowed so a failed display does not
                    // propagate out of the SDK callback.
                    try {
                        ad.showNativeAd(adContainer, adsManager.getAdsPlacement());
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        if (showOnLoad) {
                            fadeInView(activity, adView);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Kept so refresh can show the ad again under the same placement without needing the
        // AdsManager.
        placement = adsManager.getAdsPlacement();
        ad.loadAd(placement);
    }

    /** Shows the loaded ad again in its container, when the page that holds it is back in view. */
    public void refresh() {
        if (loaded && ad != null && adContainer != null) {
            ad.showNativeAd(adContainer, placement);
        }
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }

    public interface BannerAdListener {
        void onAdLoaded(NativeAdAdapter ad);

        void onAdFailed(String error);
    }
}
