/*
 * Supplies the ad SDK's EventTracker with tuning values read from Firebase Remote Config, and
 * relays selected ad events to the app's event logger. Each getter asks RemoteConfigManager for
 * the current config on every call, so values follow the latest fetch. When no config is available
 * yet, the getters fall back to fixed defaults. logEvent turns impression-revenue events into a
 * USD purchase event and passes two named revenue events through unchanged; all other events are
 * dropped.
 */
package com.velvatra.files.explorer.boost.clean;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.EventTracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.remoteconfig.RemoteConfigManager;
import app.util.EventLogger;

class AdsConfigListener implements EventTracker {
    /**
     * The context handed to every EventLogger call.
     */
    final FileApplication app;

    AdsConfigListener(FileApplication app) {
        this.app = app;
    }

    @Override
    public int getSessionCount() {
        @Nullable FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        // The remote long is narrowed with intValue. With no config the result is 1.
        return config != null ? Long.valueOf(config.getLong("adsdk_log_level")).intValue() : 1;
    }

    @Override
    public int getFormatMask() {
        @Nullable FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        return config != null ? Long.valueOf(config.getLong("adsdk_keyword_type")).intValue() : 0;
    }

    @Override
    public double getScore() {
        @Nullable FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        return config != null ? config.getDouble("adsdk_ltv_medium") : 0.5;
    }

    @Override
    public double[] getWeights() {
        @Nullable FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        // Six slots in a fixed order, one per top-percentile key from 10 to 60 percent. The
        // fallback values fall from 0.4 to 0.05.
        double[] weights = new double[6];
        if (config != null) {
             weights[0] = config.getDouble("s_ad_top10percent");
             weights[1] = config.getDouble("s_ad_top20percent");
             weights[2] = config.getDouble("s_ad_top30percent");
             weights[3] = config.getDouble("s_ad_top40percent");
             weights[4] = config.getDouble("s_ad_top50percent");
             weights[5] = config.getDouble("s_ad_top60percent");
        } else {
             weights[0] = 0.4;
             weights[1] = 0.3;
             weights[2] = 0.2;
             weights[3] = 0.1;
             weights[4] = 0.08;
             weights[5] = 0.05;
        }
        return weights;
    }

    @Override
    public double getThreshold() {
        @Nullable FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        return config != null ? config.getDouble("adsdk_ltv_high") : 2.0;
    }

    @Override
    public void logEvent(@NonNull String eventName, @Nullable Bundle params) {
        if ("Ad_Impression_Revenue".equals(eventName)) {
            // A missing bundle ends handling silently. A missing or non-positive value, which
            // getDouble reads as 0 when absent, is logged as invalid and never reported as
            // revenue.
            if (params == null) {
                return;
            }
            double revenue = params.getDouble("value", 0);
            if (revenue <= 0) {
                EventLogger.logEvent(app, "AD_AIR_Value_Invalid");
                return;
            }
            String adPlatform = params.getString("ad_platform");
            String placementId = "";
            String adNetwork = "";
            // Field names differ by platform: MAX uses adUnitIdentifier and networkName, and AdMob
            // uses placement_id and adNetwork. A null or other platform leaves both empty, and
            // equalsIgnoreCase on the constant accepts a null platform.
            if ("MAX".equalsIgnoreCase(adPlatform)) {
                placementId = params.getString("adUnitIdentifier", "");
                adNetwork = params.getString("networkName", "");
            } else if ("AdMob".equalsIgnoreCase(adPlatform)) {
                placementId = params.getString("placement_id", "");
                adNetwork = params.getString("adNetwork", "");
            }
            Bundle bundle = new Bundle();
            bundle.putString("fb_currency", "USD");
            bundle.putString("fb_content_type", "product");
            // Example: placement abc on network X gives [{"adunitid": "abc", "adnetwork": "X"}],
            // sent with the revenue as a purchase amount.
            bundle.putString("fb_content", "[{\"adunitid\": \"" + placementId + "\", \"adnetwork\": \"" + adNetwork + "\"}]");
            EventLogger.logFacebookPurchase(app, bundle, revenue);
        } else if ("AdLTV_OneDay_Top30Percent".equals(eventName)
                || "Total_Ads_Revenue_001".equals(eventName)) {
            EventLogger.logFacebookEvent(app, eventName, params);
        }
    }
}
