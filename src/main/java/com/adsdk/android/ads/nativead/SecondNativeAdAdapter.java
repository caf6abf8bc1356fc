/*
 * Loads and shows a native ad through Google Mobile Ads for NativeAdAdapter. Each startLoad builds
 * a new AdLoader. A newly loaded NativeAd destroys the earlier ad and its rendered view and takes
 * their place. The first showNativeAd after a load builds the view from viewBinder's layout, and
 * later shows reuse it. Impressions and clicks come from the SDK's AdListener and go on to
 * adListener. destroyAd releases both the view and the ad.
 */
package com.adsdk.android.ads.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.android.ads.amazon.RevenueTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ad through Google Mobile Ads (platform 1 and the default), rendered into the view
 * binder's template.
 */
public class SecondNativeAdAdapter extends NativeAdAdapter {

    /**
     * The latest loaded ad; isReady is true while this is set.
     */
    private NativeAd nativeAd;
    /**
     * Built from nativeAd when first shown, and reset to null on every new load so the next show
     * renders the new ad.
     */
    private NativeAdView nativeAdView;

    public SecondNativeAdAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    private String adapterName() {
        // Returns the class name of the mediation adapter that served the ad, or null when there
        // is no ad or no response info.
        ResponseInfo info = nativeAd != null ? nativeAd.getResponseInfo() : null;
        return info != null ? info.getMediationAdapterClassName() : null;
    }

    @Override
    protected void startLoad(String adType) {
        super.startLoad(adType);
        AdLoader loader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> {
                    // The previous ad is released before it is replaced.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    // The old view is bound to the ad being replaced, so it is detached from its
                    // container and destroyed.
                    if (nativeAdView != null) {
                        if (nativeAdView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                        }
                        nativeAdView.destroy();
                    }
                    nativeAdView = null;
                    // Paid events go to RevenueTracker with the name of the serving adapter, read
                    // when each event arrives.
                    ad.setOnPaidEventListener(value -> RevenueTracker.trackAdMobRevenue(adUnitId, "native", adapterName(), value, adFormat));
                    // This SDK gives no waterfall data, so the definition id and creative id are
                    // sent as null, and the counts and revenue as 0.
                    adListener.onLoaded(adUnitId, adType, elapsedSince(startTime), null, adapterName(), null, 0, 0L, null, 0.0);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        adListener.onLoadFailed(adUnitId, error.getMessage(), adType, elapsedSince(startTime));
                    }

                    @Override
                    public void onAdImpression() {
                        // On this platform, displayed is reported at the SDK's impression, not
                        // when showNativeAd runs.
                        adListener.onDisplayed(adUnitId, adFormat, null, adapterName(), null, 0, 0L, null, 0.0);
                    }

                    @Override
                    public void onAdClicked() {
                        adListener.onClicked(adUnitId, adFormat, null, adapterName(), null, 0, null, 0.0);
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    private static void bindText(View root, int id, String text) {
        // An id of 0 means the template has no such field, and it is skipped. A view that isn't a
        // TextView is left unset.
        View view = id != 0 ? root.findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private NativeAdView render() {
        NativeAdView adView = new NativeAdView(context);
        // The layout is inflated straight into the NativeAdView, so the template becomes the ad
        // view's content.
        View root = LayoutInflater.from(context).inflate(viewBinder.getLayoutId(), adView, true);
        bindText(root, viewBinder.getTitleId(), nativeAd.getHeadline());
        bindText(root, viewBinder.getBodyId(), nativeAd.getBody());
        bindText(root, viewBinder.getAdvertiserId(), nativeAd.getAdvertiser());
        bindText(root, viewBinder.getCallToActionId(), nativeAd.getCallToAction());
        adView.setHeadlineView(root.findViewById(viewBinder.getTitleId()));
        adView.setBodyView(root.findViewById(viewBinder.getBodyId()));
        adView.setAdvertiserView(root.findViewById(viewBinder.getAdvertiserId()));
        adView.setCallToActionView(root.findViewById(viewBinder.getCallToActionId()));
        View icon = root.findViewById(viewBinder.getIconId());
        // The icon is set only when the ad has one; otherwise the template's own image stays.
        if (icon instanceof ImageView && nativeAd.getIcon() != null) {
            ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setIconView(icon);
        // setNativeAd comes after the asset views are registered so the SDK binds the ad to those
        // views.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @Override
    public void showNativeAd(ViewGroup container, String adType) {
        // viewBinder is checked here as well, because render inflates its layout.
        if (!isReady() || container == null || viewBinder == null) {
            onLoadStatus(adType, "Ad Not Ready");
            return;
        }
        onLoadStatus(adType, null);
        super.showNativeAd(container, adType);
        // The view is rendered once per loaded ad, and later shows reuse it.
        if (nativeAdView == null) {
            nativeAdView = render();
        }
        // A View can have only one parent, so a view shown earlier is detached before it is added
        // again.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        container.removeAllViews();
        container.addView(nativeAdView);
        nativeAdView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (nativeAdView != null) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyAd() {
        // The view is destroyed before the ad. Both are then cleared, so isReady becomes false
        // until the next load.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAdView = null;
        nativeAd = null;
        super.destroyAd();
    }
}
