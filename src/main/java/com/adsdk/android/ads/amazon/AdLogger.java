/*
 * Writes debug, info and error messages to Logcat under one tag, each message prefixed with the
 * mediation platform that AdSdk reports. Every method does nothing while debugEnabled is false,
 * and the prefix is empty until AdSdk is initialized and has an application context.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.AdSdk;

public class AdLogger {

    private static final String TAG = "OxAdSdk";

    private static boolean debugEnabled = false;

    /**
     * Platform 0 gives the MAX prefix, 1 gives the AdMob prefix, and any other value gives an
     * empty string.
     */
    private static String getMediationPrefix() {
        if (!AdSdk.getInstance().isInitialized()) {
            return "";
        }
        Context context = AdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }

        int platform = AdSdk.getInstance().detectPlatform(context);
        if (platform == 0) {
            return "[Mediation: MAX], ";
        } else if (platform == 1) {
            return "[Mediation: AdMob], ";
        }

        return "";
    }

    public static void logDebug(String message) {
        if (debugEnabled) Log.d(TAG, getMediationPrefix() + message);
    }

    public static void logDebugTagged(String tag, String message) {
        // The caller's tag is placed in brackets inside the message, before the platform prefix,
        // while the Logcat tag stays the shared one.
        if (debugEnabled) Log.d(TAG, "[" + tag + "] " + getMediationPrefix() + message);
    }

    public static void logError(String message) {
        if (debugEnabled) Log.e(TAG, getMediationPrefix() + message);
    }

    public static void logInfo(String message) {
        if (debugEnabled) Log.i(TAG, getMediationPrefix() + message);
    }
}
