/*
 * Builds AppLovin MAX targeting keywords from a daily user level, a deep-user flag and ad lifetime
 * value, and stores the first two as JSON in SharedPreferences. init restores the saved state
 * once. updateKeywords then checks for a new UTC day, which resets the daily level, and sends a
 * fresh keyword list to the AppLovin SDK. On each call, bits of the event tracker's format mask
 * decide which keywords appear, and the tracker's score and threshold are the cut-offs for the LTV
 * bucket.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.EventTracker;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applovin keywords targeting
 */
public class KeywordTargeting {

    private static volatile KeywordTargeting instance;

    /**
     * Only read from storage in this class; when it is true and mask bit 8 is set, DepthUser:true
     * is added.
     */
    private boolean deepUser = false;
    /**
     * Values 0, 1 and 2 map to Low/Medium, Medium and High keywords; any other value gives
     * "unknown".
     */
    private int dailyLevel = 0;

    private boolean loaded;

    private KeywordTargeting() {
    }

    public static KeywordTargeting getInstance() {
        if (instance == null) {
            synchronized (KeywordTargeting.class) {
                if (instance == null)
                    instance = new KeywordTargeting();
            }
        }
        return instance;
    }

    /**
     * Once loaded, repeat calls do nothing, so the saved values are read only on the first call.
     */
    public void init(@NonNull Context context) {
        if (loaded)
            return;
        loadKeywords(context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE));
        loaded = true;
    }

    private static final String SP_NAME = "OxSDK_keywords_and_user_properties";
    private static final String KEY_LAST_UPDATE_STAMP = "last_load_timestamp";
    private static final String KEY_KEYWORDS_JSON = "keywords_json";
    private static final String KEY_KEYWORDS_DAILY_LEVEL = "daily_level";
    private static final String KEY_KEYWORDS_DEEP_USER = "deep_user";

    public void updateKeywords() {
        Context context = AdSdk.getInstance().getApplicationContext();
        if (context == null)
            return;
        // keywords are only applied on platform 0 (AppLovin MAX)
        if (AdSdk.getInstance().detectPlatform(context) != 0)
            return;

        // refreshDaily runs first so that a new day's reset to level 0 is in place before the
        // keyword list is built.
        applyKeywords(context, refreshDaily(context));
    }

    /**
     * Resets the daily level once per day; returns true when a new day has started.
     */
    private boolean refreshDaily(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long lastUpdateStamp = sp.getLong(KEY_LAST_UPDATE_STAMP, 0);
        // Whole days since the Unix epoch in UTC: milliseconds divided by 86,400,000, so
        // 172,800,000 ms gives day 2.
        long gmtDayStamp = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        if (lastUpdateStamp == gmtDayStamp) {
            return false;
        } else {
            // setDailyLevel saves only if the level actually changes.
            setDailyLevel(0);
            sp.edit().putLong(KEY_LAST_UPDATE_STAMP, gmtDayStamp).apply();
            return true;
        }
    }

    public void setLtvUserProperty(Context context, @NonNull String lt) {
        FirebaseAnalytics.getInstance(context).setUserProperty("lt_ad_value", lt);
        AdLogger.logDebug("Setting Analytics User Property:lt_ad_value," + lt);
    }

    private void saveKeywords() {
        Context context = AdSdk.getInstance().getApplicationContext();
        if (context == null)
            return;
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_KEYWORDS_DAILY_LEVEL, dailyLevel);
            json.put(KEY_KEYWORDS_DEEP_USER, deepUser);
            String text = json.toString();
            // apply() writes asynchronously; the stored text looks like
            // {"daily_level":1,"deep_user":false}.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_KEYWORDS_JSON, text).apply();
            AdLogger.logDebug("Applovin Keywords Changing:" + text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyKeywords(@NonNull Context context, boolean dayChanged) {
        EventTracker eventTracker = AdSdk.getInstance().getEventTracker();
        if (eventTracker == null)
            return;
        int format = eventTracker.getFormatMask();
        // With an empty mask, the keywords previously set on AppLovin are left in place rather
        // than cleared.
        if (format == 0)
            return;

        List<String> keywords = new ArrayList<>();
        // flag 4: daily level keyword
        if (hasFlag(4)) {
            String dLevelString;
            switch (dailyLevel) {
                case 0:
                    // Level 0 reads as Medium on the call that detects a new day and as Low on
                    // later calls that day.
                    dLevelString = dayChanged ? "Medium" : "Low";
                    break;
                case 1:
                    dLevelString = "Medium";
                    break;
                case 2:
                    dLevelString = "High";
                    break;
                default:
                    dLevelString = "unknown";
            }
            keywords.add("UserGroup:" + dLevelString);
        }
        // flag 8: deep user keyword
        if (deepUser && hasFlag(8)) {
            keywords.add("DepthUser:true");
        }
        // flag 16: LTV keyword
        if (hasFlag(16)) {
            double ltValue = AdLtvTracker.getAdLtv();
            double highThreshold = eventTracker.getScore();
            double mediumThreshold = eventTracker.getThreshold();
            // score is the upper bound of the low bucket and threshold is the upper bound of the
            // medium bucket, so score must be the smaller; otherwise no LTV keyword is added.
            if (highThreshold >= mediumThreshold) {
                AdLogger.logError("High ltv should be bigger than medium ltv");
            } else {
                // Example: score 0.5 and threshold 1.0 with LTV 0.7 give LTV:LTV_Medium; an LTV of
                // 1.0 or more gives LTV_High.
                keywords.add(ltValue < highThreshold ? "LTV:LTV_Low" : ltValue < mediumThreshold ? "LTV:LTV_Medium" : "LTV:LTV_High");
            }
        }
        // The whole list replaces the targeting keywords, even when it is empty.
        AppLovinSdk.getInstance(context).getTargetingData().setKeywords(keywords);
    }

    private boolean hasFlag(int flag) {
        EventTracker eventTracker = AdSdk.getInstance().getEventTracker();
        if (eventTracker == null) {
            return false;
        }
        // Bit test against the current mask; mask 20 (16|4) sets flags 4 and 16 but not flag 8.
        return (eventTracker.getFormatMask() & flag) == flag;
    }

    private void loadKeywords(SharedPreferences sp) {
        String text = sp.getString(KEY_KEYWORDS_JSON, null);
        // A missing or empty entry leaves the in-memory defaults of level 0 and not a deep user.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        AdLogger.logDebug("Applovin Keywords Initialize:" + text);
        try {
            JSONObject json = new JSONObject(text);
            if (json.has(KEY_KEYWORDS_DAILY_LEVEL)) {
                dailyLevel = json.getInt(KEY_KEYWORDS_DAILY_LEVEL);
            }
            if (json.has(KEY_KEYWORDS_DEEP_USER)) {
                deepUser = json.getBoolean(KEY_KEYWORDS_DEEP_USER);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDailyLevel(int level) {
        if (level == dailyLevel)
            return;
        dailyLevel = level;
        saveKeywords();
    }

}
