package app.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceModels {
    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * Exact, case-sensitive match only.
     */
    public static boolean isM578caModel() {
        String str = getModel();
        return (!TextUtils.isEmpty(str) && "M578CA".equals(str));
    }

    public static boolean isOppoDevice() {
        String str = getModel();
        // Mixed case such as "Oppo" does not match.
        return (!TextUtils.isEmpty(str) && (str.contains("OPPO") || str.contains("oppo")));
    }
}
