/*
 * Sends analytics events. logEvent and logEventWithParams route only to Firebase Analytics, while
 * the Facebook Analytics methods must be called separately. A null context or an empty event name
 * is dropped without logging, and exceptions raised by either SDK are caught and logged rather
 * than thrown to callers.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class EventLogger {
    public static void logEvent(Context context, String eventName) {
        if (context == null)
            return;
        logEventWithParams(context.getApplicationContext(), eventName, null);
    }

    /**
     * Identical to logEvent, with no extra behaviour.
     */
    public static void logEvent3(Context context, String eventName) {
        logEvent(context, eventName);
    }

    public static void logEventWithParams(Context context, String eventName, Bundle params) {
        if (context == null)
            return;
        logFirebaseEvent(context, eventName, params);
    }

    public static void logFacebookEvent(Context context, String eventName, Bundle params) {
        try {
            if(TextUtils.isEmpty(eventName))
                return;
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context);
            if(params != null) {
                appEventsLogger.logEvent(eventName, params);
                return;
            }
            // Without a bundle, only the event name is recorded.
            appEventsLogger.logEvent(eventName);
        } catch (Exception e) {
            Log.e(EventLogger.class.getSimpleName(), "Exception happens during add FB Event.");
        }
    }

    public static void logFacebookPurchase(Context context, Bundle params, double amount) {
        try {
            // The amount is always reported in US dollars. BigDecimal.valueOf goes through the
            // double's string form, so 0.99 becomes exactly 0.99 rather than a long binary
            // expansion.
            AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"), params);
        } catch (Exception e) {
            Log.e(EventLogger.class.getSimpleName(), "Exception happens during add FB Event.");
        }
    }

    private static void logFirebaseEvent(Context context, String eventName, Bundle params) {
        if(TextUtils.isEmpty(eventName))
            return;
        try {
            // A null params bundle logs the event with no parameters.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
