package com.adsdk.android.ads.common;

import android.content.Context;

import com.adsdk.android.ads.amazon.AdLogger;

/**
 * Hooks for the start of a full-screen show (the showing context is registered) and for its
 * failure or close (unregistered). Nothing in the app reads the registration, so they only log.
 */
public final class AdLifecycleHelper {

    private AdLifecycleHelper() {
    }

    public static void handleClick(Object ad, Context context, String tag) {
        AdLogger.logDebugTagged(tag, "register showing context " + context);
    }

    public static void handleClose(Object ad, Context context, String tag) {
        AdLogger.logDebugTagged(tag, "unregister showing context " + context);
    }
}
