/*
 * Static helpers for a storage-cleaning app. They check for the usage-access settings screen and
 * the usage-stats app op, and launch guide screens based on a stored start count. They also report
 * how many apps from a remotely configured package list are installed, read available memory with
 * a short reuse window after a boost, sum residue file sizes, and send view and share intents.
 * Several methods read and write flags and numbers in the PreferenceStore singleton, and one does
 * its work on a background thread. getMemoryUsagePercent builds on getAvailableMemory, and
 * UsageStatsUtils calls hasUsageAccess before querying storage stats.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.module.antivirus.VirusGuideActivity;
import com.velvatra.files.explorer.boost.clean.module.flashlight.control.FlashlightException;
import com.velvatra.files.explorer.boost.clean.module.flashlight.control.FlashlightManager;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationDispatcher;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanSettingActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.RecommendItem;

import lib.ui.widget.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import app.remoteconfig.RemoteConfigManager;
import app.util.AppUtil;
import app.util.EventLogger;
import app.util.FileUtils;

import com.common.utils.junk.residue.JunkManager;
import com.common.utils.junk.residue.item.ResidueBean;

public class AppUtils {

    /**
     * Returns true only on API 21 or later when at least one activity resolves the usage-access
     * settings action with MATCH_DEFAULT_ONLY, so callers can tell whether launching that screen
     * would find a handler; older versions always get false.
     */
    public static boolean isUsageAccessSettingAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> queryIntentActivitiesResult = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (queryIntentActivitiesResult.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure to start the view intent, such as no activity handling the parsed URI, is caught
     * and shown as a short toast using the string_flashlight_error resource instead of crashing.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex) {
            ToastUtil.makeText(activity, activity.getString(R.string.string_flashlight_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Low-RAM devices skip the guides entirely, and the result is true in every case; an unset
     * start count defaults to -1, which falls through to the no-op branch.
     */
    public static boolean onAppStart(Context context, boolean lowRamDevice) {
        if (!lowRamDevice) {
            int count = PreferenceStore.getInstance().getInt("pref_app_start_up_count", -1);
            showGuideByStartCount(context, count);
        }

        return true;
    }

    /**
     * Only counts 2 and 5 act: 2 may open the notification-cleaner settings screen, and 5 opens
     * the virus guide every time this runs with a stored count of 5.
     */
    private static void showGuideByStartCount(Context context, int count) {
        switch (count) {
            case 2:
                // The flag is set only after the settings screen was actually launched, so the
                // screen appears at most once; if the listener is already enabled or the API is
                // below 18, the flag stays false and count 2 checks again.
                if (PreferenceStore.getInstance().getBoolean("boolean_notification_guide_every_day", false)) return;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && !NotificationCleaner.getInstance().isListenerEnabled(context)) {
                    context.startActivity(new Intent(context, NotificationCleanSettingActivity.class));
                    PreferenceStore.getInstance().putBoolean("boolean_notification_guide_every_day", true);
                }
                break;

            case 5:
                context.startActivity(new Intent(context, VirusGuideActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Clears the shared clean state by setting it to null in the CleanStateHolder singleton.
     */
    public static void resetCleanState() {
        CleanStateHolder.getInstance().setState(null);
    }

    public static void logInstalledApps(final Context context) {
        // app list log
        boolean logEnable = PreferenceStore.getInstance().getBoolean("installed_app_logged", false);

        // The check repeats on each call until installed_app_logged is set, and the flag is set
        // only after an event is sent, so a run with fewer than two matches tries again next time.
        if (!logEnable) {
            // Reading remote config, parsing the JSON and checking each package's install state
            // happen on a new thread, so the caller is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String appListJson = RemoteConfigManager.getInstance().getRemoteConfig().getString("json_app_list");
                    if (!TextUtils.isEmpty(appListJson)) {
                        try {
                            List<String> installedPackages = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(appListJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String pkg = jsonArray.getString(i);
                                if (AppUtil.isPackageInstalled(FileApplication.getInstance(), pkg)) {
                                    installedPackages.add(pkg);
                                }
                            }

                            // Only a count is logged, and only when two or more listed packages
                            // are installed; for example, a list of five with two installed logs
                            // installed_app_count=2 and marks the work done.
                            if (installedPackages.size() >= 2) {
                                Bundle params = new Bundle();
                                params.putInt("installed_app_count", installedPackages.size());
                                EventLogger.logEventWithParams(context, "app_track", params);

                                PreferenceStore.getInstance().putBoolean("installed_app_logged", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 2分钟内得到的最新内存信息
     */
    public static long getAvailableMemory(Context context) {
        // The boost time defaults to 0, so when no boost was recorded the elapsed time is far
        // beyond two minutes and a fresh reading is taken.
        long ts = PreferenceStore.getInstance().getLong("last_boost_time", 0, 1);
        long memory;
        if ((System.currentTimeMillis() - ts) < 2 * 60 * 1000) {    // 2 minutes
            memory = PreferenceStore.getInstance().getLong("available_memory_after_boost", 0, 1);
            // A stored value of 0 means nothing was saved after the boost, so a live reading is
            // used instead.
            if (memory == 0) {
                memory = AppUtil.getAvailableMemory(context);
            }
        } else {
            memory = AppUtil.getAvailableMemory(context);
            // Once the window has passed, the saved figure is dropped, so only a later boost can
            // store a new one.
            PreferenceStore.getInstance().remove("available_memory_after_boost", 1);
        }

        return memory;
    }

    public static int randomInRange(int startInclusive, int endInclusive) {
        // Both ends are included: for 3 and 5, nextInt(3) yields 0 to 2, shifted to 3 to 5.
        // endInclusive must not be below startInclusive, or nextInt gets a non-positive bound and
        // throws IllegalArgumentException.
        return new Random().nextInt(endInclusive - startInclusive + 1) + startInclusive;
    }

    /**
     * Only the JUNK type produces text; every other type returns null, so callers must handle a
     * null Spanned.
     */
    public static Spanned getRecommendText(RecommendItem.RecommendType type, RecommendItem.Status status) {
        String text;
        Spanned spanned = null;
        Context context = FileApplication.getInstance().getApplicationContext();
        switch (type) {
            case JUNK:
                if (status == RecommendItem.Status.DEFAULT) {
                    text = context.getResources().getString(R.string.common_not_found);
                    spanned = Html.fromHtml(text);
                } else {
                    // The number shown comes from NotificationDispatcher.randomDelay() and is
                    // passed as a string argument to the string_junk_found format.
                    int randomNumber = NotificationDispatcher.randomDelay();
                    text = context.getResources().getString(R.string.string_junk_found,
                            "" + randomNumber);
                    spanned = Html.fromHtml(text);
                }
                break;
            default:
                break;
        }
        return spanned;
    }

    /**
     * Returns 0 when the manager is null, no residue is found, or any exception is thrown, because
     * the catch is empty and size is never changed.
     */
    public static long getJunkCacheSize(Context context, String pkg) {
        long size = 0;

        try {
            JunkManager manager = JunkManager.getInstance(context);
            if (manager != null) {
                List<ResidueBean> beans = manager.getResidues(context, pkg);

                for (ResidueBean bean : beans) {

                    long residueTotalSize = 0L;
                    for (String residuePath : bean.getPaths()) {
                        // Residue paths are resolved against the external storage root;
                        // directories are sized with FileUtils.getDirectorySize and other paths
                        // with getFileSize.
                        File file = new File(Environment.getExternalStorageDirectory(), residuePath);
                        if (file.isDirectory()) {
                            residueTotalSize += FileUtils.getDirectorySize(file);
                        } else {
                            residueTotalSize += FileUtils.getFileSize(file);
                        }
                    }
                    bean.setCacheSize(residueTotalSize);
                }

                // Every bean gets its cache size set, but only the first bean's total is returned.
                if (beans.size() > 0) {
                    ResidueBean bean = beans.get(0);
                    return bean.getCacheSize();
                }
            }
        } catch (Exception ex) {

        }

        return size;
    }

    public static int getMemoryUsagePercent(Context context) {
        // 内存使用率百分比
        long availableMem = getAvailableMemory(context);
        long totalMem = AppUtil.getTotalMemory(context);
        // Example: total 4000 MB with 3900 available gives 0.025, which is raised to 0.05 and
        // returns 5; total 4000 with 1000 available gives 0.75 and returns 75. The available
        // figure may be the cached post-boost value.
        double memUsagePercent = (double) (totalMem - availableMem) / (double) totalMem;
        if (memUsagePercent < 0.05) {    // 最小5%
            memUsagePercent = 0.05;
        }

        // The cast truncates, so 0.759 becomes 75.
        return (int) (memUsagePercent * 100);
    }

    /**
     * Each call registers another callback that refreshes the notification when the flash turns on
     * or off. It then turns the flash on if supported, or otherwise sets mode 0; a
     * FlashlightException in either branch releases the manager.
     */
    public static void initPermissionFlow(Context context) {
        FlashlightManager flashlightManager = FlashlightManager.getInstance(context);
        flashlightManager.addCallback(new FlashlightManager.Callback() {
            @Override
            public void onFlashOn() {
                NotificationHelper.getInstance().showNotification();
            }

            @Override
            public void onFlashOff() {
                NotificationHelper.getInstance().showNotification();
            }

            @Override
            public void onFlashError() {

            }
        });
        if (flashlightManager.isSupported()) {
            try {
                flashlightManager.turnOn();
            } catch (FlashlightException e) {
                flashlightManager.release();
            }
        } else {
            try {
                flashlightManager.setMode(0);
            } catch (FlashlightException e) {
                flashlightManager.release();
            }
        }
    }

    public static void shareApp(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The share body is the share_app_text2 string formatted with the app's package name, sent
        // as plain text through a chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_app_text2,
            "com.velvatra.files.explorer.boost.clean"));
        context.startActivity(Intent.createChooser(sendIntent, "Share..."));
    }

    public static boolean isActivityInvalid(Activity activity) {
        // True for a null or finishing activity, or for a destroyed one on API 17 and later; below
        // API 17 only null and finishing are checked.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Determine the usage of access rights
     */
    public static boolean hasUsageAccess(Context context){
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

                    // Only MODE_ALLOWED counts as access; any other mode returns false.
                    result = (mode == AppOpsManager.MODE_ALLOWED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing package entry or any other exception reports no access.
                result = false;
            }

        }else {
            // Before API 21 there is no usage-stats app op, so access is reported as granted.
            result = true;
        }

        return result;
    }
}
