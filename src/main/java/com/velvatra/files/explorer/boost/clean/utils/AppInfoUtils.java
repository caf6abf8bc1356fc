/*
 * Keeps a database copy of the installed apps. track and loadAppList read every package on one
 * background thread and turn each into an AppInfo. They save the list and report start, progress
 * and the result to the callback on the main thread. cancel stops a load between packages and
 * drops reports not yet delivered. The static methods reach the table through the context that
 * track, loadAppList or addAppInfo last stored in appContext.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cache of the installed apps in appsinfo_tab. FileApplication fills it once (track), the app
 * manager reads it, and PackageService adds and removes rows as packages come and go.
 */
public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";
    /**
     * One thread runs every load in turn, so two loads never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile Context appContext;
    private static volatile AppInfoUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public interface LoadCallback {
        void onStart(Context context);

        void onLoaded(Context context, List<AppInfo> appInfoList);

        void onProgress(Context context, int max, int progress, AppInfo appInfo);
    }

    /**
     * Double-checked locking; because instance is volatile, another thread never sees it
     * half-built.
     */
    public static AppInfoUtils getInstance() {
        if (instance == null) {
            synchronized (AppInfoUtils.class) {
                if (instance == null) {
                    instance = new AppInfoUtils();
                }
            }
        }
        return instance;
    }

    /** Loads the list into the table unless it already holds one. */
    public void track(Context context, LoadCallback callback) {
        appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            // The check runs on the worker thread, so the database is not read on the main thread
            // here. An empty table counts as nothing saved and triggers a load.
            if (getSavedAppList() == null) {
                load(context.getApplicationContext(), callback);
            }
        });
    }

    /** Reads every installed package off the main thread; the callback runs on the main thread. */
    public void loadAppList(Context context, LoadCallback callback) {
        appContext = context.getApplicationContext();
        // Clears an earlier cancel so that this load runs.
        cancelled = false;
        EXECUTOR.execute(() -> load(context.getApplicationContext(), callback));
    }

    public void cancel() {
        cancelled = true;
    }

    private void load(Context context, LoadCallback callback) {
        post(() -> callback.onStart(context), callback);
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<AppInfo> list = new ArrayList<>();
        // Checked before each package, so a cancel stops at the next one. Progress counts from 1:
        // 3 packages give 1/3, 2/3, 3/3.
        for (int i = 0; i < packages.size() && !cancelled; i++) {
            AppInfo info = toAppInfo(pm, packages.get(i));
            list.add(info);
            // Copied into a final local because the lambda below captures it.
            int progress = i + 1;
            post(() -> callback.onProgress(context, packages.size(), progress, info), callback);
        }
        // A cancelled load saves nothing and never calls onLoaded.
        if (cancelled) {
            return;
        }
        saveAppList(list);
        post(() -> callback.onLoaded(context, list), callback);
    }

    private void post(Runnable runnable, LoadCallback callback) {
        // With no callback nothing is posted, but the list is still read and saved.
        if (callback != null) {
            mainHandler.post(() -> {
                // Checked when the message runs, so reports queued before cancel are dropped too.
                if (!cancelled) {
                    runnable.run();
                }
            });
        }
    }

    private static AppInfo toAppInfo(PackageManager pm, PackageInfo pkg) {
        AppInfo info = new AppInfo();
        info.setPackName(pkg.packageName);
        info.setVersion(pkg.versionName);
        info.setInstallTime(pkg.firstInstallTime);
        ApplicationInfo app = pkg.applicationInfo;
        // Without ApplicationInfo, only package name, version and install time are set.
        if (app != null) {
            info.setAppName(String.valueOf(app.loadLabel(pm)));
            info.setUid(app.uid);
            // System apps have FLAG_SYSTEM set; the rest count as user apps. Apps with
            // FLAG_EXTERNAL_STORAGE clear count as in ROM.
            info.setUserApp((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            info.setInRom((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0);
        }
        return info;
    }

    /** Null when nothing is cached yet (or the table can't be read). */
    public static List<AppInfo> getSavedAppList() {
        try {
            List<AppInfo> list = AppDatabaseManager.getDatabase(appContext).appInfoDao().getAll();
            return list == null || list.isEmpty() ? null : list;
        } catch (Exception e) {
            Log.e(TAG, "getSavedAppList: " + e);
            return null;
        }
    }

    public static void saveAppList(List<AppInfo> list) {
        try {
            // Failures are only logged; the caller gets no signal.
            AppDatabaseManager.getDatabase(appContext).appInfoDao().insertAll(list);
        } catch (Exception e) {
            Log.e(TAG, "saveAppList: " + e);
        }
    }

    /** Stores the sizes that the app manager has filled in. */
    public static void cacheAppInfos(List<AppInfo> list) {
        saveAppList(list);
    }

    public static void loadPackageSize(Context context, AppInfo info) {
        info.setPkgSize(UsageStatsUtils.getPackageSize(context, info.getPackName()));
    }

    public static void addAppInfo(Context context, String packageName) {
        appContext = context.getApplicationContext();
        try {
            PackageManager pm = context.getPackageManager();
            // Reads one package and inserts it. An unknown package name throws
            // NameNotFoundException, which lands in the catch and is logged.
            AppDatabaseManager.getDatabase(appContext).appInfoDao().insert(toAppInfo(pm, pm.getPackageInfo(packageName, 0)));
        } catch (Exception e) {
            Log.e(TAG, "addAppInfo: " + e);
        }
    }

    public static AppInfo getAppInfo(String packageName) {
        try {
            return AppDatabaseManager.getDatabase(appContext).appInfoDao().getByPackName(packageName);
        } catch (Exception e) {
            Log.e(TAG, "getAppInfo: " + e);
            return null;
        }
    }

    public static void removeAppInfo(AppInfo info) {
        try {
            AppDatabaseManager.getDatabase(appContext).appInfoDao().delete(info);
        } catch (Exception e) {
            Log.e(TAG, "removeAppInfo: " + e);
        }
    }
}
