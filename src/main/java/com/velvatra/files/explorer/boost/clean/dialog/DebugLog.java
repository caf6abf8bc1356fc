/*
 * Writes a debug message to Logcat under a tag prefixed "filelog.", turning null content into an
 * empty string, whenever the static flag is on.
 */
package com.velvatra.files.explorer.boost.clean.dialog;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = true;

    public static void logDebug(String tr, String content) {
        if (enabled) {
            if (content == null) {
                content = "";
            }
            Log.d("filelog." + tr, content);
        }
    }

}
