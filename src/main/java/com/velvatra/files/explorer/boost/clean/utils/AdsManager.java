/*
 * Stores a fixed set of ad unit ids and a placement label for each ad slot, and picks one id by
 * platform index. Each constant is built once from four strings, and nothing in the enum changes
 * them afterwards. Callers ask getAdsId for an id with index 0 or 1, and ask getAdsPlacement for
 * the label.
 */
package com.velvatra.files.explorer.boost.clean.utils;

public enum AdsManager {
    /**
     * The arguments are, in order, the id returned for index 1, the id returned for index 0, a
     * third id stored in mTestId, and the placement label.
     */
    OPEN_ID("YOUR_ADMOB_OPEN_AD_UNIT_ID",
            "YOUR_ADMOB_OPEN_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/3419835294",""),
    RESULT_FULL_ID("YOUR_ADMOB_RESULT_FULL_AD_UNIT_ID",
            "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/1033173712",
            "FM_I_in Result"),

    DELETE_FILES_FULL_AD("YOUR_ADMOB_DELETE_FILES_FULL_AD_UNIT_ID",
            "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/1033173712",
            "FM_I_Delete"),

    RESULT_NATIVE_ID("YOUR_ADMOB_RESULT_NATIVE_AD_UNIT_ID",
            "YOUR_MAX_NATIVE_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/2247696110",
            "FM_N_in Result"),

    CATEGORY_PAGE_NATIVE_ID("YOUR_ADMOB_CATEGORY_PAGE_NATIVE_AD_UNIT_ID",
            "YOUR_MAX_NATIVE_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/2247696110",
            "FM_N_Detail List"),

    RECENT_FILES_NATIVE_ID("YOUR_ADMOB_RECENT_FILES_NATIVE_AD_UNIT_ID",
            "YOUR_MAX_NATIVE_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/2247696110",
            "FM_N_File"),

    ALL_BANNER_ID("YOUR_ADMOB_ALL_BANNER_AD_UNIT_ID",
            "YOUR_MAX_BANNER_AD_UNIT_ID",
            "ca-app-pub-3940256099942544/6300978111",
            "FM_B"),

    START_PAGE_ID("YOUR_ADMOB_START_PAGE_AD_UNIT_ID",
            "YOUR_MAX_START_PAGE_AD_UNIT_ID",
            "",
            "FM_I_OpenApp"),
    START_PAGE_ID_NEW("YOUR_ADMOB_START_PAGE_NEW_AD_UNIT_ID",
            "YOUR_MAX_START_PAGE_NEW_AD_UNIT_ID",
            "",
            "FM_I_NewUserOpen"),

    MAIN_TAB_PAGE_ALL_BANNER_ID("YOUR_ADMOB_MAIN_TAB_BANNER_AD_UNIT_ID",
            "YOUR_MAX_MAIN_TAB_BANNER_AD_UNIT_ID",
            "",
            "FM_NB_Main"),

    RETURN_TO_MAIN_FULL_ID("YOUR_ADMOB_RETURN_TO_MAIN_FULL_AD_UNIT_ID",
            "YOUR_MAX_RETURN_TO_MAIN_AD_UNIT_ID",
            "",
            "FM_I_Return");

    private static boolean DEBUG_ENABLE = false;

    private final String mAdmobId, mMaxId,mAdsPlacement;
    private final String mTestId;
    AdsManager(String admobId, String maxId, String testId, String adsPlacement) {
        mAdmobId = admobId;
        mMaxId = maxId;
        mAdsPlacement = adsPlacement;
        mTestId = testId;
    }

    /**
     * Index 0 gives mMaxId and index 1 gives mAdmobId. Any other value, including a negative one,
     * returns an empty string rather than throwing. For example, RESULT_FULL_ID.getAdsId(0)
     * returns its second constructor argument and getAdsId(2) returns "".
     */
    public String getAdsId(int adPlatformIndex){
        switch (adPlatformIndex){
            case 0:
                return mMaxId;
            case 1:
                return mAdmobId;
            default:
                return "";
        }
    }

    /**
     * This is the fourth constructor argument, not the third one held in mTestId.
     */
    public String getAdsPlacement() {
        return mAdsPlacement;
    }
}
