/*
 * Keeps the preference flags and timestamps that decide when to prompt for permissions, and
 * formats call durations as clock text. showPermissionRequest runs three independent checks in
 * turn against PreferenceStore. The first is a one-time request four hours after the added time,
 * the second fires at fixed recommend-view counts, and the third fires in day windows after
 * install. markShownOnce records each prompt under its own key, so each count and window fires at
 * most once. The checks don't stop one another, so a single call can invoke onPermissionsChecked
 * more than once.
 */
package com.velvatra.files.explorer.boost.clean.module.call.util;

import android.app.Activity;
import android.content.Context;

import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

public class CallResultHelper {
    /**
     * Each key marks that the prompt for one recommend-view count has already fired; the number in
     * the name matches the case it guards.
     */
    public static final String KEY_CALL_RESULT_SHOW_42 = "pref_call_result_show_permission_42";
    public static final String KEY_CALL_RESULT_SHOW_37 = "pref_call_result_show_permission_37";
    public static final String KEY_CALL_RESULT_SHOW_32 = "pref_call_result_show_permission_32";
    public static final String KEY_CALL_RESULT_SHOW_22 = "pref_call_result_permission_show_22";
    public static final String KEY_CALL_RESULT_SHOW_17 = "pref_call_result_permission_show_17";
    public static final String KEY_CALL_RESULT_SHOW_12 = "pref_call_result_permission_show_12";
    public static final String KEY_CALL_RESULT_SHOW_4 = "pref_call_result_permission_show_4";
    /**
     * Each key marks that the prompt for one day window after install has fired, named by that
     * window's upper bound in hours.
     */
    public static final String PERMISSION_REQUEST_48_HOURS = "pref_call_result_request_48_hours";
    public static final String PERMISSION_REQUEST_72_HOURS = "pref_call_result_request_72_hours";
    public static final String PERMISSION_REQUEST_96_HOURS = "pref_call_result_request_96_hours";
    public static final String PERMISSION_REQUEST_120_HOURS = "pref_call_result_request_120_hours";
    public static final String PERMISSION_REQUEST_MORE_THAN_120_HOURS = "pref_call_result_request_more_than_120_hours";
    public static final String PREF_CALL_RESULT_ADDED_TIME = "pref_call_result_added_time";
    public static final String CALL_RESULT_ENABLE = "call_result_enable";
    public static final String CALL_REMIND_ENABLE = "pref_key_call_to_remind";

    /**
     * Returns true only the first time it sees a key, and sets that key to true on the same call.
     * Later calls with the same key return false, so a prompt guarded by it fires at most once per
     * key.
     */
    private static boolean markShownOnce(String shownKey) {
        boolean shownBefore = PreferenceStore.getInstance().getBoolean(shownKey, false);
        if (!shownBefore) {
            PreferenceStore.getInstance().putBoolean(shownKey, true);
        }
        return !shownBefore;
    }

    /**
     * Takes milliseconds. For example, 3,725,000 becomes 3725 seconds, then 62 minutes 5 seconds,
     * then 1 hour 2 minutes, giving "01:02:05". Below one hour the hours part is dropped, so
     * 59,999 gives "00:59", with the leftover milliseconds truncated.
     */
    public static String formatDuration(Long val) {
        int seconds = val.intValue() / 1000;
        int minutes = 0;
        int hours = 0;

        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        if (hours > 0) {
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
    }

    /**
     * With no stored install time the default is now, so the result is about zero and the
     * day-window checks are skipped.
     */
    private static long getAppInstalledDuration() {
        long firstInstalledTime = PreferenceStore.getInstance().getLong("pref_first_installed_time", System.currentTimeMillis());
        return System.currentTimeMillis() - firstInstalledTime;
    }


    /**
     * Single digits get a leading zero; 10 and above are returned unchanged, so an hour count of
     * 125 prints as "125".
     */
    public static String padTwoDigits(int val) {
        if (val < 10) {
            return "0" + val;
        }

        return "" + val;
    }

    /**
     * Does nothing unless the activity is a BasePermissionActivity, because every prompt is issued
     * through its onPermissionsChecked.
     */
    public static void showPermissionRequest(Activity activity) {
        boolean isFirstTime;
        if (activity instanceof BasePermissionActivity) {
            BasePermissionActivity permissionActivity = (BasePermissionActivity) activity;
            // This first check needs the feature enabled and tryShowCallTip to return false before
            // the time and count rules are tested.
            if (isCallResultEnabled(activity) && !permissionActivity.tryShowCallTip()) {
                // A missing added time defaults to now, which gives a zero duration, so this check
                // cannot fire until that time has been stored.
                long addedTime = PreferenceStore.getInstance().getLong(PREF_CALL_RESULT_ADDED_TIME, System.currentTimeMillis());
                long currentDuration = System.currentTimeMillis() - addedTime;
                int requestCount = PreferenceStore.getInstance().getInt("callflash_perm_request_main_count", 0);
                // 4 * 60 * 60 * 1000 is 14,400,000 ms, or four hours. The stored count is raised
                // to 1 right after, which caps this request at one.
                if (currentDuration >= 4 * 60 * 60 * 1000 && requestCount < 1) {
                    permissionActivity.onPermissionsChecked();
                    PreferenceStore.getInstance().putInt("callflash_perm_request_main_count", requestCount + 1);
                }
            }

            // Ask at fixed counts of recommend-view impressions, once per count
            int showRecommendViewCount = PreferenceStore.getInstance().getInt("pref_recommend_view_show_count", 0);
            // Matches only the exact counts 4, 12, 17, 22, 32, 37 and 42; counts between or beyond
            // them prompt nothing here.
            switch (showRecommendViewCount) {
                case 4:
                    isFirstTime = markShownOnce(KEY_CALL_RESULT_SHOW_4);
                    if (isFirstTime) {
                        permissionActivity.onPermissionsChecked();
                    }
                    break;
                case 12:
                    isFirstTime = markShownOnce(KEY_CALL_RESULT_SHOW_12);
                    if (isFirstTime) {
                        permissionActivity.onPermissionsChecked();
                    }
                    break;
                case 17:
                    isFirstTime = markShownOnce(KEY_CALL_RESULT_SHOW_17);
                    if (isFirstTime) {
                        permissionActivity.onPermissionsChecked();
                    }
                    break;
                case 22:
                    if (markShownOnce(KEY_CALL_RESULT_SHOW_22)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                    break;
                case 32:
                    if (markShownOnce(KEY_CALL_RESULT_SHOW_32)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                    break;
                case 37:
                    if (markShownOnce(KEY_CALL_RESULT_SHOW_37)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                    break;
                case 42:
                    if (markShownOnce(KEY_CALL_RESULT_SHOW_42)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                    break;
                default:
                    break;
            }

            // Ask once per day-window after install, starting on the second day
            long installedDuration = getAppInstalledDuration();
            // The windows run from over 24 hours up to 48, 72, 96 and 120 hours, then past 120.
            // For example, 50 hours since install falls in the 72-hour window and uses its key.
            if (getAppInstalledDuration() > 24 * 60 * 60 * 1000) {
                if (installedDuration < 48 * 60 * 60 * 1000) {
                    if (markShownOnce(PERMISSION_REQUEST_48_HOURS)) {
                        permissionActivity.onPermissionsChecked();
                    }
                } else if (installedDuration < 72 * 60 * 60 * 1000) {
                    if (markShownOnce(PERMISSION_REQUEST_72_HOURS)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                } else if (installedDuration < 96 * 60 * 60 * 1000) {
                    if (markShownOnce(PERMISSION_REQUEST_96_HOURS)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                } else if (installedDuration < 120 * 60 * 60 * 1000) {
                    if (markShownOnce(PERMISSION_REQUEST_120_HOURS)) {
                        (permissionActivity).onPermissionsChecked();
                    }
                } else if (installedDuration > 120 * 60 * 60 * 1000 && markShownOnce(PERMISSION_REQUEST_MORE_THAN_120_HOURS)) {
                    (permissionActivity).onPermissionsChecked();
                }
            }
        }
    }

    /**
     * Reads the reminder flag from PreferenceStore, which is true when never set.
     */
    public static boolean isCallRemindEnabled(Context context) {
        return PreferenceStore.getInstance().getBoolean(CALL_REMIND_ENABLE, true);
    }

    /**
     * Reads the call-result flag from PreferenceStore, which is false when never set; false blocks
     * the first check in showPermissionRequest.
     */
    public static boolean isCallResultEnabled(Context context) {
        return PreferenceStore.getInstance().getBoolean(CALL_RESULT_ENABLE, false);
    }

}
