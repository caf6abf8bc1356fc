/*
 * Keeps a running ad lifetime value as a float in SharedPreferences and, each time the value
 * crosses into a new tier string, passes that tier to KeywordTargeting as a user property.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.AdSdk;

import java.util.Locale;

public class AdLtvTracker {

    /**
     * Returns -1 when AdSdk has no application context, which separates "cannot read" from a
     * stored or default LTV of 0.
     */
    public static double getAdLtv() {
        Context ctx = AdSdk.getInstance().getApplicationContext();
        if (ctx == null) return -1;
        return ctx.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE)
                .getFloat("pref_key_ad_ltv", 0);
    }


    /**
     * Zero and negative revenue are ignored, so the stored total never goes down.
     */
    public static void addAdLtv(double revenue) {
        if (revenue <= 0.0) {
            return;
        }

        Context context = AdSdk.getInstance().getApplicationContext();
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);

        final String PREF_KEY_AD_LTV = "pref_key_ad_ltv";
        double currentLtv = preferences.getFloat(PREF_KEY_AD_LTV, 0);
        double newLtv = revenue + currentLtv;
        // The sum is stored as a float, so small revenues added to a large total may lose
        // precision.
        preferences.edit().putFloat(PREF_KEY_AD_LTV, (float) newLtv).apply();

        AdLogger.logInfo("LTV => " + newLtv);

        String oldTierKey = formatLtvTier(currentLtv);
        String newTierKey = formatLtvTier(newLtv);

        // The user property is only pushed on a tier change, e.g. 12.34 plus 0.02 stays at tier
        // "12.3" and sends nothing, while adding 0.1 reaches "12.4" and updates it.
        if (!oldTierKey.equals(newTierKey)) {
            KeywordTargeting.getInstance().setLtvUserProperty(context, newTierKey);
        }
    }

    @NonNull
    private static String formatLtvTier(double ltv) {
        // Below 20 the value keeps one truncated decimal, e.g. 12.34 and 12.35 both give "12.3";
        // otherwise only the integer part is kept

        if (ltv < 20) {
            int decimalPart = (int) (ltv * 10) % 10;
            int integerPart = (int) ltv;

            return String.format(Locale.US, "%d.%d", integerPart, decimalPart);
        } else {
            // From 20 upward tiers step by whole units, e.g. 19.95 gives "19.9" and 20.1 gives
            // "20".
            return String.valueOf((int) ltv);
        }
    }
}
