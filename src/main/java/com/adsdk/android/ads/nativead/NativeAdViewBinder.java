/*
 * Holds the layout resource and the view ids a native ad is rendered into: a layout, title, body,
 * call-to-action, media view, icon, option and advertiser view. Values are set through the fluent
 * Builder and copied into an immutable-by-API binder by build. Any id that is never set stays 0.
 * NativeAdAdapter.setViewBinder passes the binder to the platform adapters, which read it through
 * the getters.
 */
package com.adsdk.android.ads.nativead;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class NativeAdViewBinder {

    private int layoutId;
    private int titleId;
    private int bodyId;
    private int callToActionId;
    private int mediaViewId;
    private int iconId;
    private int optionId;
    private int advertiserId;

    public static class Builder {
        private int layoutId;
        private int titleId;
        private int bodyId;
        private int callToActionId;
        private int mediaViewId;
        private int iconId;
        private int optionId;
        private int advertiserId;

        /**
         * Copies the current values, so the same Builder can go on to build further binders
         * without changing this one.
         */
        public NativeAdViewBinder build() {
            NativeAdViewBinder viewBinder = new NativeAdViewBinder();
            viewBinder.layoutId = layoutId;
            viewBinder.titleId = titleId;
            viewBinder.bodyId = bodyId;
            viewBinder.mediaViewId = mediaViewId;
            viewBinder.callToActionId = callToActionId;
            viewBinder.iconId = iconId;
            viewBinder.optionId = optionId;
            viewBinder.advertiserId = advertiserId;
            return viewBinder;
        }

        /**
         * Each setter returns the Builder, so calls can be chained and a later call for the same
         * id overwrites the earlier value.
         */
        public Builder setIconId(@IdRes int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setOptionId(@IdRes int optionId) {
            this.optionId = optionId;
            return this;
        }

        public Builder setBodyId(@IdRes int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public Builder setCallToActionId(@IdRes int ctaId) {
            this.callToActionId = ctaId;
            return this;
        }

        public Builder setLayoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setMediaViewId(@IdRes int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setTitleId(@IdRes int titleId) {
            this.titleId = titleId;
            return this;
        }

    }

    public int getBodyId() {
        return bodyId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMediaViewId() {
        return mediaViewId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getOptionId() {
        return optionId;
    }
}
