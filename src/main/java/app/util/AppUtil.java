/*
 * Static helpers for querying and acting on installed packages through PackageManager and
 * ActivityManager. They look up icons, labels, versions, install times and memory, check
 * installation and home-screen status, and launch or uninstall packages. Every activity start goes
 * through startActivitySafely or startActivityForResultSafely. Lookups of unknown packages return
 * fallback values such as null, "", -1, false or the current time instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class AppUtil {
    /**
     * Starts the system uninstall screen for the package. An Activity context uses request code 1
     * so its onActivityResult can see the outcome; other contexts need FLAG_ACTIVITY_NEW_TASK to
     * start an activity. Exceptions are caught and logged here.
     */
    public static void uninstallApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.fromParts("package", packageName, null));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(context, intent);
            } else {
                startActivityForResultSafely((Activity) context, intent, 1);
            }
        } catch (Exception e) {
            Log.e("AppUtil", e.getMessage());
        }
    }

    public static void launchApp(Context context, String packageName) {
        // The launch intent is null for packages without a launcher activity, so nothing is
        // started for them. Exceptions from starting the activity reach the caller.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getPackageManager();
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        // Returns null when the package is not found.
        return appInfo != null ? appInfo.loadIcon(pm) : null;
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getPackageManager();
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        // Returns "" when the package is not found.
        return appInfo != null ? (String) pm.getApplicationLabel(appInfo) : "";
    }


    /**
     * Returns bytes. The result is 0 when there is no ActivityManager, because the fresh
     * MemoryInfo is left unfilled.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(mi);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return mi.availMem;
    }

    public static long getInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            // Any failure reports the current time, so an unknown package looks freshly installed.
            return System.currentTimeMillis();
        }
    }

    /**
     * Returns bytes. From API 16 it uses MemoryInfo.totalMem. Earlier versions read the second
     * token of the first line of /proc/meminfo as kilobytes: a line "MemTotal: 2048 kB" gives 2048
     * * 1024 = 2097152. An IOException leaves 0.
     */
    public static long getTotalMemory(Context context) {
        long memory = 0L;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(mi);
            }
            memory = mi.totalMem;
        } else {
            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                memory = Integer.valueOf(br.readLine().split("\\s+")[1]).intValue();
                br.close();
            } catch (IOException e) {
                Log.e("AppUtil", e.getMessage());
            }
            memory *= 1024;
        }
        return memory;
    }

    /**
     * Builds a display size in MB from three parts: a random base of 1 to 3, the junk cache size
     * converted from bytes to MB (replaced by a random 2 to 4 when it is 0 or less), and a random
     * 30 to 45. Results therefore differ between calls. For example, 10485760 bytes gives 10 MB;
     * with a base of 2 and an addition of 40 the result is "52.00MB". The decimal separator
     * follows the default locale.
     */
    public static String getAppSize(Context context,String packageName) {

        long size = AppUtils.getJunkCacheSize(context,packageName);

        Random random = new Random();
        double appBaseSize = 1 + 2 * random.nextDouble();

        double realSize  = ((double)size)/(1024*1024);

        if(realSize<=0){
            realSize = 2 + 2 * random.nextDouble();
        }
        double addSize = 30 + 15 * random.nextDouble();
        DecimalFormat df = new DecimalFormat("0.00");

        if(addSize>0){
            return df.format(appBaseSize+realSize+addSize) + "MB";
        }else{
            return df.format(appBaseSize+realSize) + "MB";
        }
    }

    public static int getVersionCode(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            Log.e("AppUtil", e.getMessage());
            // Returns -1 when the package is not found.
            return -1;
        }
    }

    /**
     * True only when the package has a launch intent, so installed packages without a launcher
     * activity report false, unlike isPackageInstalled.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean status = false;
        try {
            status = context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) { }
        return status;
    }

    /**
     * True when the package has an activity for MAIN with CATEGORY_HOME, meaning it can act as a
     * home screen. The settings package is always reported as false.
     */
    public static boolean isLauncherApp(Context context, String packageName) {
        if ("com.android.settings".equals(packageName)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // Any package known to PackageManager counts, whether or not it has a launcher
            // activity.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // Logs the call through SafeDK before starting the activity
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // The log line is written even when the intent is null and nothing starts.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call through SafeDK before starting the activity
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // The log line is written even when the intent is null. Exceptions from startActivity
        // reach the caller.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
