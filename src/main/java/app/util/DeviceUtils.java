/*
 * Reports device facts (brand, model, OS release, screen size, memory use and two camera-derived
 * values), detects MIUI builds, and checks and opens the overlay permission. canDrawOverlays reads
 * an app op through reflection. openOverlaySettings tries three settings intents in turn, falling
 * back only when the previous launch throws. All three launches go through startActivitySafely,
 * which logs a marker line, skips a null intent and lets launch exceptions propagate to its
 * caller.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.ScreenUtils;
import com.safedk.android.utils.Logger;

public class DeviceUtils {
    // Queries app op 10021 through reflection; reports true when allowed or when the check is unavailable.
    public static boolean canDrawOverlays(Context context) {
        // Below API 19 no op check is made and the method reports true.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return true;
            }
            try {
                // checkOpNoThrow returns 0 (MODE_ALLOWED) only when the op is allowed, so any
                // other mode gives false; a reflection or invocation failure drops through to the
                // final true.
                return ((Integer) appOpsManager.getClass().getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(10021), Integer.valueOf(Process.myUid()), context.getPackageName()})).intValue() == 0;
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemInfoPrimary(Context context) {
        String[] cameraResolutions = CameraInfoHelper.getCameraResolutions(context);
        // The array must hold at least one entry, or indexing throws.
        return cameraResolutions[0];
    }

    /**
     * Used share of memory as a whole percent, floored at 5. For example, total 4000 and available
     * 1000 give 0.75, so 75; available 3900 gives 0.025, which is raised to 0.05 and returns 5.
     */
    public static int getMemoryUsagePercent(Context context) {
        long totalMemory = AppUtil.getTotalMemory(context);
        double usedRatio = (double) (totalMemory - AppUtils.getAvailableMemory(context)) / totalMemory;
        if (usedRatio < 0.05d) {
            usedRatio = 0.05d;
        }
        return (int) (usedRatio * 100.0d);
    }

    public static String getSystemInfoSecondary(Context context) {
        String[] cameraResolutions = CameraInfoHelper.getCameraResolutions(context);
        // Needs at least two entries in the array, or indexing throws.
        return cameraResolutions[1];
    }

    public static String getScreenResolution(Context context) {
        return ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
    }

    /**
     * Checks run in order and the first match wins. DISPLAY is upper-cased, so "miui" in any case
     * matches. A missing Build field is caught and the remaining checks still run.
     */
    public static boolean isMiuiDevice() {
        String display;
        try {
            display = Build.DISPLAY;
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            display = null;
        }
        if (display != null && display.toUpperCase().contains("MIUI")) {
            return true;
        }
        String model = Build.MODEL;
        if (model != null && model.contains("MI-ONE")) {
            return true;
        }
        try {
            String device = Build.DEVICE;
            if (device != null && device.contains("mione")) {
                return true;
            }
        } catch (NoSuchFieldError e2) {
            e2.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        String product = Build.PRODUCT;
        return product != null && product.contains("mione");
    }

    /**
     * Order of attempts: the vendor permission editor, then the standard overlay-permission
     * screen, then the app details page. Each fallback runs only if the previous startActivity
     * threw, for example because no activity handles the intent.
     */
    public static void openOverlaySettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("extra_pkgname", "com.velvatra.files.explorer.boost.clean");
            startActivitySafely(context, intent);
        } catch (Exception e) {
            try {
                startActivitySafely(context, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:com.velvatra.files.explorer.boost.clean")));
            } catch (Exception fallbackError) {
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent2.setData(Uri.fromParts("package", "com.velvatra.files.explorer.boost.clean", null));
                startActivitySafely(context, intent2);
            }
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity are not caught here, which is what lets
        // openOverlaySettings move on to its next intent.
        context.startActivity(intent);
    }
}
