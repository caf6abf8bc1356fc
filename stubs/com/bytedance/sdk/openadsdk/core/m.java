// Stand-in for an internal class of the Pangle SDK under its renamed (obfuscated) name: the SDK's
// context holder and its settings. No settings are fetched from Pangle's server here, so the
// defaults hold, and they allow every key.
package com.bytedance.sdk.openadsdk.core;

import android.app.ActivityThread;
import android.content.Context;

public final class m {
    private static final Settings SETTINGS = new Settings();

    private m() {
    }

    // the SDK's application context
    public static Context a() {
        return ActivityThread.currentApplication();
    }

    // the SDK's settings
    public static Settings c() {
        return SETTINGS;
    }

    public static final class Settings {
        // whether the key may be collected
        public boolean r(String key) {
            return true;
        }
    }
}
