/*
 * Sends named analytics events to Firebase Analytics through the application context, taken either
 * from the caller or from the one stored by AdSdk. A null context drops the event silently, and
 * any exception from Firebase is printed rather than thrown, so logging never interrupts the
 * caller.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.AdSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventLogger {
    public static void logEvent2(Context context, String eventName, Bundle params) {
        if (context == null) {
            return;
        }

        logFirebaseEvent(context.getApplicationContext(), eventName, params);
        onEventLogged(eventName, params);
    }

    private static void logFirebaseEvent(Context appContext, String eventName, Bundle params) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void onEventLogged(String eventName, Bundle params) {
    }

    public static void logEventGlobal(final String name, final Bundle bundle) {
        // Uses the context stored by AdSdk, so events can be logged from code that holds no
        // Context of its own.
        logEvent2(AdSdk.getInstance().getApplicationContext(), name, bundle);
    }

}
