/*
 * Process-wide singleton that reads an integer core level from a private SharedPreferences file on
 * the first init call and then serves that cached value; before init, getCoreLevel returns 0.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class CoreLevelStore {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CoreLevelStore instance;

    private SharedPreferences prefs;

    private boolean initialized;

    private int coreLevel = 0;

    private CoreLevelStore() {
    }

    public static CoreLevelStore getInstance() {
        if (instance == null) {
            synchronized (CoreLevelStore.class) {
                if (instance == null)
                    instance = new CoreLevelStore();
            }
        }
        return instance;
    }

    public void init(@NonNull Context context) {
        if (initialized) {
            return;
        }
        prefs = context.getSharedPreferences("OxSDK_common_key_values", Context.MODE_PRIVATE);
        readCoreLevel();
        initialized = true;
    }

    private void readCoreLevel() {
        coreLevel = prefs.getInt("core_level", 0);
    }

    public int getCoreLevel() {
        return coreLevel;
    }

}
