/*
 * Turns each AppLovin MAX or AdMob impression into an "Ad_Impression_Revenue" event and adds its
 * value in micros (dollars × 1,000,000) to a running daily total kept in the "MavlADSDK_sp"
 * preferences. A stored day marker decides whether that total grows or restarts, and a new day
 * also removes the stored tier flags. Each update then tests the total against six tier
 * thresholds, each reported once per stored flag state. Separately, the dollar amount is buffered
 * until it reaches 0.01 and is then reported as total revenue. Both public entry points also pass
 * the amount to AdLtvTracker.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdSdk;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RevenueTracker {

    private static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns true when no marker was stored yet (saving now) or when the marker falls on today's
     * date, and false otherwise, after moving the marker to now. The marker is only rewritten on a
     * day change, so it holds the first event time of the current day.
     */
    private static boolean updateDailyWindow(Context context) {
        long now = System.currentTimeMillis();
        long lastTime = getLong(context, "pref_iaa_last_time", -1L);
        if (lastTime == -1) {
            saveLong(context, "pref_iaa_last_time", now);
            return true;
        } else {
            try {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only the
                // calendar date in the default time zone is compared; 23:59 and 00:01 the next
                // morning count as different days.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String last = simpleDateFormat.format(new Date(lastTime));
                Date date1 = simpleDateFormat.parse(last);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(date1);
                String today = simpleDateFormat.format(new Date());
                Date date2 = simpleDateFormat.parse(today);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date2);
                if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE))
                    return true;

                saveLong(context, "pref_iaa_last_time", now);
                return false;

            } catch (Exception e) {
                // A formatting or parsing failure counts as "not today" and leaves the marker as
                // it was, so the caller restarts the daily total.
                e.printStackTrace();
                return false;
            }
        }

    }

    /**
     * Example: a stored 300000 (0.30) plus 150000 gives 450000. If the sum would pass
     * Long.MAX_VALUE, the total stays pinned at Long.MAX_VALUE instead of wrapping. On a new day
     * the tier flags are removed and the total restarts at this impression's value. The tier check
     * gets the new daily total, while the revenue buffer gets only this impression.
     */
    private static void accumulateIaaValue(Context context, long iaaValue) {
        long currentDayIaaValue = getLong(context, "pref_iaa_value", 0L);
        AdLogger.logDebugTagged("OxAdValue"," currentDayIaaValue "+currentDayIaaValue + " iaaValue "+iaaValue);
        boolean hitToday = updateDailyWindow(context);
        long targetValue = Long.MAX_VALUE;
        if (hitToday) {
            if ((Long.MAX_VALUE - currentDayIaaValue) >= iaaValue) {
                targetValue = currentDayIaaValue + iaaValue;
            }

        } else {
            saveLtvState(context, null);
            targetValue = iaaValue;
        }
        AdLogger.logDebugTagged("OxAdValue"," targetIaaValue "+targetValue/1e6);
        saveLong(context, "pref_iaa_value", targetValue);
        //报发单日LTV档位
        reportLtvTiers(context, targetValue);
        //报发TROAS
        accumulateTroas(context,iaaValue);
    }

    private static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * An empty string makes Gson return null, and parse errors are caught; both cases yield a
     * fresh IaaLtvSettings, so callers never receive null.
     */
    private static IaaLtvSettings loadLtvState(Context context) {
        try {
            String json = getString(context, "pref_iaa_ltv_value", "");
            Gson gson = new Gson();
            IaaLtvSettings settings = gson.fromJson(json, IaaLtvSettings.class);
            if(settings == null) {
                settings = new IaaLtvSettings();
            }
            return settings;
        } catch (Exception ex) {
            return new IaaLtvSettings();
        }

    }

    private static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    private static void reportTotalRevenue(double totalRevenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", totalRevenue);
        bundle.putDouble("revenue", totalRevenue);
        bundle.putString("currency", "USD");
        AdEventReporter.logEvent("Total_Ads_Revenue_001", bundle);
    }

    /**
     * Buffers dollars as a float under "pref_TaichiTroasCache" in the default shared preferences,
     * not in the file the other helpers use. Once the buffer reaches 0.01, the whole sum is
     * reported and reset to 0; for example 0.004 then 0.007 gives 0.011, which is reported.
     */
    private static void accumulateTroas(Context context, long iaaValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        float targetIaaTotal = sharedPreferences.getFloat("pref_TaichiTroasCache",0);
        targetIaaTotal = (float) (targetIaaTotal+iaaValue/1e6);
        if (targetIaaTotal >= 0.01) {
            reportTotalRevenue(targetIaaTotal);
            sharedPreferences.edit().putFloat("pref_TaichiTroasCache",0).apply();
        } else {
            sharedPreferences.edit().putFloat("pref_TaichiTroasCache",targetIaaTotal).apply();
        }
    }

    /**
     * Passing null deletes the stored flags, which the next load turns back into a fresh default
     * object.
     */
    private static void saveLtvState(Context context, IaaLtvSettings ltvSettings) {
        if (ltvSettings != null) {
            Gson gson = new Gson();
            String value = gson.toJson(ltvSettings);
            saveString(context, "pref_iaa_ltv_value", value);
        } else {
            removePref(context, "pref_iaa_ltv_value");
        }
    }

    private static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MavlADSDK_sp",
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Revenue is converted from dollars to micros, so 0.0025 becomes 2500.0. It is later truncated
     * to a long, which drops fractions of a micro.
     */
    public static void trackMaxAdRevenue(@NonNull MaxAd ad, @Nullable String placement) {
        //上报IAA收益
        AdEventReporter.reportMaxImpression(ad);
        //上报单日LTV
        double revenue = ad.getRevenue() * 1000000;
        String country = AppLovinSdk.getInstance(AdSdk.getInstance().getApplicationContext()).getConfiguration().getCountryCode();

        String adUnitIdentifier = ad.getAdUnitId();
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        String creativeIdentifier = ad.getCreativeId();
        String placementStr = ad.getPlacement();
        MaxAdFormat maxAdFormat = ad.getFormat();
        Bundle bundle = new Bundle();

        bundle.putString("adUnitIdentifier", adUnitIdentifier);
        bundle.putString("networkName", networkName);
        bundle.putString("networkPlacement", networkPlacement);
        bundle.putString("creativeIdentifier", creativeIdentifier);
        // The ad's own placement wins, and the caller's placement is used only when the ad reports
        // null or empty.
        bundle.putString("placement", TextUtils.isEmpty(placementStr) ? placement : placementStr);
        bundle.putDouble("value", revenue / 1000000);
        bundle.putDouble("revenue", revenue / 1000000);
        bundle.putString("adformat", maxAdFormat.getDisplayName());
        bundle.putString("country", country);
        bundle.putString("ad_platform", "MAX");
        bundle.putString("currency","USD");
        bundle.putInt("core_level", CoreLevelStore.getInstance().getCoreLevel());
        AdLogger.logDebugTagged("OxAdValue", bundle.toString());
        AdEventReporter.logEvent("Ad_Impression_Revenue", bundle);;
        // Accumulate IAA ad value and auto-report LTV tiers
        accumulateIaaValue(AdSdk.getInstance().getApplicationContext(), Double.valueOf(revenue).longValue());
        AdLtvTracker.addAdLtv(ad.getRevenue());
    }

    /**
     * AdValue already carries micros, so the raw micros go to the daily total and the dollar
     * amount goes to the event and AdLtvTracker. Unlike the MAX path, placement is copied as given
     * and no impression report is sent first.
     */
    public static void trackAdMobRevenue(String apUnitId, String adformat, String adNetworkName, AdValue adValue, @Nullable String placement) {
        Bundle bundle = new Bundle();
        double revenueInUSD = (double) adValue.getValueMicros() / 1000000;
        bundle.putDouble("value", revenueInUSD);
        bundle.putDouble("revenue", revenueInUSD);
        bundle.putString("placement",placement);
        bundle.putString("currency", "USD");
        bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
        bundle.putString("adNetwork",adNetworkName);
        bundle.putString("placement_id", apUnitId);
        bundle.putString("ad_format", adformat);
        bundle.putString("ad_platform", "AdMob");
        bundle.putInt("core_level", CoreLevelStore.getInstance().getCoreLevel());
        AdLogger.logDebugTagged("OxAdValue", bundle.toString());
        AdEventReporter.logEvent("Ad_Impression_Revenue",bundle);
        accumulateIaaValue(AdSdk.getInstance().getApplicationContext(), adValue.getValueMicros());
        AdLtvTracker.addAdLtv(revenueInUSD);
    }


    /*报发ltv档位*/
    private static void reportLtvTiers(Context context, long iaaValue) {
        // Six dollar thresholds come from AdEventReporter.getBidPrices(), read in order top10 to
        // top60, when it returns at least six entries; otherwise the defaults below apply.
        double top10;
        double top20;
        double top30;
        double top40;
        double top50;
        double top60;
        double[] prices = AdEventReporter.getBidPrices();
        if (prices != null && prices.length >= 6) {
            top10 = prices[0];
            top20 = prices[1];
            top30 = prices[2];
            top40 = prices[3];
            top50 = prices[4];
            top60 = prices[5];
        } else {
            top10 = 0.4;
            top20 = 0.3;
            top30 = 0.2;
            top40 = 0.1;
            top50 = 0.08;
            top60 = 0.05;
        }
        // A zero or negative total reports nothing. Thresholds are in dollars and are scaled by
        // 1e6 to compare with micros; with the defaults, a total of 90000 (0.09) passes top60
        // (50000) and top50 (80000) but not top40 (100000).
        if (iaaValue > 0) {
            IaaLtvSettings ltvSettings = loadLtvState(context);
            Bundle bundle = new Bundle();
            double d = (double) iaaValue/1000000;
            bundle.putDouble("Ad_User_Revenue", d);
            bundle.putDouble("value", d);
            bundle.putDouble("revenue", d);
            bundle.putString("currency","USD");

            // A tier fires only while its flag reads true, then its flag is cleared and saved, so
            // it is skipped until a new day removes the stored flags. A threshold of 0.0 disables
            // its tier.
            if (top60 != 0.0 && iaaValue > top60*1e6 && ltvSettings.isTop60()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top60Percent", bundle);
                ltvSettings.setTop60(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(1);
            }

            if (top50 != 0.0 && iaaValue > top50*1e6 && ltvSettings.isTop50()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top50Percent", bundle);
                ltvSettings.setTop50(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(1);
            }

            if (top40 != 0.0 && iaaValue > top40*1e6 && ltvSettings.isTop40()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top40Percent", bundle);
                ltvSettings.setTop40(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(1);
            }
            // Checks run from the lowest threshold upward, so if several tiers pass in one call,
            // the daily level ends at 2 whenever top30, top20 or top10 fired.
            if (top30 != 0.0 && iaaValue > top30*1e6 && ltvSettings.isTop30()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top30Percent", bundle);
                ltvSettings.setTop30(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(2);
            }
            if (top20 != 0.0 && iaaValue > top20*1e6 && ltvSettings.isTop20()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top20Percent", bundle);
                ltvSettings.setTop20(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(2);
            }
            if (top10 != 0.0 && iaaValue > top10*1e6 && ltvSettings.isTop10()) {
                AdEventReporter.logEvent("AdLTV_OneDay_Top10Percent", bundle);
                ltvSettings.setTop10(false);
                saveLtvState(context, ltvSettings);
                KeywordTargeting.getInstance().setDailyLevel(2);
            }
        }

    }
}
