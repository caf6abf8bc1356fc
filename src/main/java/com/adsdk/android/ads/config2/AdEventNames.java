/*
 * Holds fixed event-name catalogs: isLtvEvent tests membership in the lifetime-value list,
 * eventsByType groups names under integer type keys, and ltvTiers exposes the six one-day tier
 * names on their own.
 */
package com.adsdk.android.ads.config2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventNames {

    /**
     * Membership list for isLtvEvent; it repeats the six tier names of ltvTiers plus three revenue
     * and impression names, so a tier added to ltvTiers is not matched here unless added to this
     * list too.
     */
    private static final List<String> ltvEvents = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent",
            "Ad_Impression_Revenue",
            "Total_Ads_Revenue_001",
            "ad_impression");

    private static final List<String> adEvents = Arrays.asList(
            "Ad_Request",
            "Ad_Loaded",
            "Ad_Failed",
            "Ad_Show",
            "Ad_Showing",
            "Ad_Impression",
            "Ad_Show_Failed",
            "Ad_Click",
            "Ad_Close",
            "Ad_GottenCredit");

    private static final List<String> consentEvents = Arrays.asList(
            "show_sdk_consent_privacy",
            "click_sdk_consent_back_key",
            "click_sdk_consent_save_accept",
            "click_sdk_consent_save_reject",
            "click_sdk_consent_more",
            "consent_gdpr_yes",
            "consent_gdpr_no",
            "show_sdk_consent_option");

    private static final List<String> noEvents = Collections.emptyList();

    /**
     * Exact, case-sensitive match through equals; a null name gives false because no entry is
     * null.
     */
    public static boolean isLtvEvent(String eventName) {
        return ltvEvents.contains(eventName);
    }

    /**
     * Keys are type codes 1 to 3; get(3) returns the empty list while any other unlisted key
     * returns null, so callers must tell those two cases apart.
     */
    public static final Map<Integer, List<String>> eventsByType;

    static {
        eventsByType = new HashMap<>(3);
        eventsByType.put(1, adEvents);
        eventsByType.put(2, consentEvents);
        eventsByType.put(3, noEvents);
    }

    /**
     * Lists from Arrays.asList are fixed-size, so add or remove on them throws
     * UnsupportedOperationException.
     */
    public static final List<String> ltvTiers = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent");
}
