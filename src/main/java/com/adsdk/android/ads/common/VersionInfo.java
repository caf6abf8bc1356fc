/*
 * Returns a fixed tools version label through a static lookup.
 */
package com.adsdk.android.ads.common;

public final class VersionInfo {

    public static String getVersion(AdSdkApi sdk) {
        return "OXSDK-Tools-Android V1.0.0";
    }
}
