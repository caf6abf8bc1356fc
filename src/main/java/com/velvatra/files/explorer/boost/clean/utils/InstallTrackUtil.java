/*
 * Logs install-related analytics events, some of them just once, using preference flags. The
 * first-open flags default to true; the first track call logs its event and sets the flag to
 * false, so later calls log nothing. resetFirstOpenFlags sets both flags to false and so stops
 * both one-time events. trackInstallNew and trackInstallUpdate have no flag and log on every call.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;

import app.util.EventLogger;

public class InstallTrackUtil {

    public static void resetFirstOpenFlags() {
        PreferenceStore.getInstance().putBoolean("pref_bool_first_open_service", false);
        PreferenceStore.getInstance().putBoolean("pref_bool_first_open_activity", false);
    }

    public static boolean isFirstOpenActivity() {
        // Reads the same key trackFirstOpenActivity uses, without changing it, so it stays true
        // until that method or resetFirstOpenFlags runs.
        return PreferenceStore.getInstance().getBoolean("pref_bool_first_open_activity", true);
    }

    public static void trackFirstOpenActivity(Context context) {
        if(PreferenceStore.getInstance().getBoolean("pref_bool_first_open_activity", true)) {
            EventLogger.logEvent(context, "install_activity_open");
            PreferenceStore.getInstance().putBoolean("pref_bool_first_open_activity", false);
        }
    }

    public static void trackInstallNew(Context context) {
        EventLogger.logEvent(context, "install_new");
    }

    public static void trackFirstOpenService(Context context) {
        if(PreferenceStore.getInstance().getBoolean("pref_bool_first_open_service", true)) {
            EventLogger.logEvent(context, "install_service_open");
            PreferenceStore.getInstance().putBoolean("pref_bool_first_open_service", false);
        }

    }

    public static void trackInstallUpdate(Context context) {
        EventLogger.logEvent(context, "install_update");
    }
}
