/*
 * Static helpers that use the given context to read the app's manifest meta-data, to check whether
 * the active network is connected, and to read the app's label.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Manifest meta-data, network state and the app's label.
 */
public final class ConnectivityChecker {

    private ConnectivityChecker() {
    }

    /**
     * The value of the application's {@code <meta-data>} entry with this name, or null when it is
     * absent.
     */
    public static Object getMetaData(Context context, String name) {
        try {
            // GET_META_DATA is required; without it info.metaData stays null and every lookup here
            // would return null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The value keeps the type it was declared with in the manifest, so callers must cast
            // it themselves.
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that exists but isn't connected both count as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
