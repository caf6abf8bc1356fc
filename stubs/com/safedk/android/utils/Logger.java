// Stand-in for SafeDK (AppLovin instrumentation runtime) (not served here): Logger.d logs; the bridges add no instrumentation
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
