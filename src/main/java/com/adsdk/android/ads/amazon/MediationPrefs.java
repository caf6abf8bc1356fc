/*
 * Stores and reads the chosen mediation type as an int in the OxSDK_switchMediation preferences
 * file.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.AdSdk;

public class MediationPrefs {


    public static void setMediationType(Context context, int mediationType) {
        storeInt(context, "mediationTypeKey", mediationType);
    }

    /**
     * Until a type has been stored, returns AdSdk's current platform instead of a fixed default.
     */
    public static int getMediationType(Context context) {
        return getStoredInt(context, "mediationTypeKey", AdSdk.getInstance().getCurrentPlatform());
    }

    public static int getStoredInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * apply writes in the background, so a read made right after this call sees the new value in
     * memory but it may not be on disk yet.
     */
    public static void storeInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
