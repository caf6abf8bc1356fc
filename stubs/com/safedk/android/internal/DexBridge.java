// Stand-in for SafeDK (AppLovin instrumentation runtime) (not served here): Logger.d logs; the bridges add no instrumentation
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    /** The instrumentation hook before Application.onCreate: nothing to set up here. */
    public static void appClassOnCreateBefore(Application application) {
    }
}
