// Stand-in for an internal class of the Pangle SDK under its renamed (obfuscated) name: the SDK's
// key-value store, over SharedPreferences.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    private final SharedPreferences prefs;

    private c_2(Context context) {
        this.prefs = context.getSharedPreferences("tt_sdk_store", Context.MODE_PRIVATE);
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    // put
    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // get
    public String b(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
