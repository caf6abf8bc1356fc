/*
 * Reads the device model string and tests it against one exact model name and against an upper- or
 * lower-case OPPO substring.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceModels {
    private static String getModel() {
        return Build.MODEL;
    }

    public static boolean isM578caModel() {
        String model = getModel();
        return (!TextUtils.isEmpty(model) && "M578CA".equals(model));
    }

    public static boolean isOppoDevice() {
        String model = getModel();
        // Only the all-caps and all-lowercase spellings match, so a model containing "Oppo"
        // returns false.
        return (!TextUtils.isEmpty(model) && (model.contains("OPPO") || model.contains("oppo")));
    }
}
