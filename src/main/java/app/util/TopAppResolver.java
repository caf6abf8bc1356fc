/*
 * Finds the package name of the app in front. getTopAppName first asks for the newest task's top
 * activity. Only when that yields an empty name does it scan running processes, reading
 * RunningAppProcessInfo's processState and flags fields by reflection. An exception escaping
 * either path is logged, and the result stays empty.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class TopAppResolver {

    private static String getTopActivityPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only the single newest task is requested; no manager or no tasks gives "".
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
            if (taskInfoList != null && !taskInfoList.isEmpty()) return taskInfoList.get(0).topActivity.getPackageName();
        }
        return "";
    }

    /**
     * Find the name of the foreground process
     */
    private static String findForegroundProcessName(Context context) {
        String foregroundProcessName = "";
        Field processStateField;
        try {
            // Without the processState field no candidate can be tested, so the search ends with
            // "".
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            return foregroundProcessName;
        }
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityMgr == null) return "";
        String pkgName = "";
        Field flagsField = null;
        try {
            // The flags field is optional; when it is absent the flag test below is skipped.
            flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
        } catch (NoSuchFieldException ignored) {

        }
        for (ActivityManager.RunningAppProcessInfo procInfo : activityMgr.getRunningAppProcesses()) {
            // Keeps only processes whose importance is 100 or 400 and whose importance reason code
            // is 0.
            if ((100 != procInfo.importance && 400 != procInfo.importance) || 0 != procInfo.importanceReasonCode)
                continue;
            try {
                // Requires bit 4 set in flags; an access failure is printed and the candidate
                // still passes.
                if (null != flagsField && (flagsField.getInt(procInfo) & 4) == 0) continue;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                int state = processStateField.getInt(procInfo);
                // The process state must equal 2; as above, an access failure lets the candidate
                // through.
                if (2 != state) continue;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Drops a ":suffix" from secondary process names, e.g. "pkg.name:remote" becomes
            // "pkg.name".
            String[] pkgNameList = procInfo.processName.split(":");
            pkgName = pkgNameList[0].trim();
            // the last candidate is kept even when it is neither a launcher nor an installed app
            foregroundProcessName = pkgName;
            // Stops at the first candidate that is a launcher or an installed app.
            if (AppUtil.isLauncherApp(context, pkgName) || AppUtil.isAppInstalled(context, pkgName)) {
                break;
            }
        }

        return foregroundProcessName;
    }


    public static String getTopAppName(Context context) {
        String topApp = "";
        try {
            topApp = getTopActivityPackage(context);
            if (TextUtils.isEmpty(topApp)) {
                topApp = findForegroundProcessName(context);
            }
        } catch (Exception e) {
            Log.e("TopAppManager", e.toString());
        }
        return topApp;
    }
}
