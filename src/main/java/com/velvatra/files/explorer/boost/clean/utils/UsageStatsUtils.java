/*
 * Builds a list of installed third-party apps that have usage records accepted by
 * DateUtils.isBeforeLastMonth, and fills each with its icon, label, version code and storage size.
 * getUsageAppList gets a map of usage records keyed by package from queryRecentUsageStats, then
 * walks the installed packages. It skips system apps, apps on external storage and this app, and
 * fills in the matching items. getPackageSize picks a path by API level: a blocking reflective
 * call to getPackageSizeInfo below 26, or StorageStatsManager from 26 on, which requires usage
 * access.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.unusual.UnusualAppItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.util.DateUtils;

public class UsageStatsUtils {

    /**
     * Returns null when the service is missing or no stats come back, so callers must check;
     * otherwise it returns a map that may be empty.
     */
    public static HashMap<String, UnusualAppItem> queryRecentUsageStats(Context context) {
        HashMap<String, UnusualAppItem> techItemMap = null;

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }

        // 查询最近一年的使用记录
        long beginTime = System.currentTimeMillis();
        // The range runs from one year ago (window 2) up to now in yearly buckets; the variable
        // named beginTime holds the end time.
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, getUsageStartTime(2), beginTime);
        if (usageStatsList == null || usageStatsList.size() == 0) {
            return null;
        }

        techItemMap = new HashMap<>();
        for (UsageStats usageStats : usageStatsList) {
            // Only records passing DateUtils.isBeforeLastMonth are kept; if a package appears in
            // several buckets, the later record in the list replaces the earlier one in the map.
            if (!DateUtils.isBeforeLastMonth(usageStats.getLastTimeUsed())) continue;

            UnusualAppItem appItem = new UnusualAppItem(usageStats);
            techItemMap.put(usageStats.getPackageName(), appItem);
        }

        return techItemMap;
    }

    /**
     *
     * @param window    0: week, 1:month, 2:year, other: today
     */
    private static long getUsageStartTime(int window) {
        long startTime = 0;
        Calendar calendar = Calendar.getInstance();
        if (window == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            startTime = calendar.getTimeInMillis();
        } else if (window == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            startTime = calendar.getTimeInMillis();
        } else if (window == 2) {
            calendar.add(Calendar.YEAR, -1);
            startTime = calendar.getTimeInMillis();
        } else {
            // This branch subtracts the current seconds, minutes and hours, giving the start of
            // today while keeping the milliseconds; for example 14:35:20.450 becomes 00:00:00.450.
            int nHour24 = calendar.get(Calendar.HOUR_OF_DAY);
            int nMinute = calendar.get(Calendar.MINUTE);
            calendar.add(Calendar.SECOND, calendar.get(Calendar.SECOND) * -1);
            calendar.add(Calendar.MINUTE, nMinute * -1);
            calendar.add(Calendar.HOUR, nHour24 * -1);
            startTime = calendar.getTimeInMillis();
        }
        return startTime;
    }

    /**
     * Returns an empty list when no usage map is available. Each kept app calls getPackageSize,
     * which can block on a latch, so the loop may take a long time.
     */
    public static ArrayList<UnusualAppItem> getUsageAppList(Context context) {
        ArrayList<UnusualAppItem> appItems = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        HashMap<String, UnusualAppItem> techItemHashMap = queryRecentUsageStats(context);

        if (techItemHashMap != null) {
            for (PackageInfo pack : packageList) {
                if (!isSystemApp(pack.applicationInfo.flags)
                        && !TextUtils.equals(context.getPackageName(), pack.packageName)) {
                    // Installed apps with no qualifying usage record are skipped.
                    UnusualAppItem appItem = techItemHashMap.get(pack.packageName);
                    if (appItem == null) continue;

                    appItem.setIcon(pack.applicationInfo.loadIcon(packageManager));
                    appItem.setAppName(String.valueOf(pack.applicationInfo.loadLabel(packageManager)));
                    appItem.setSize(getPackageSize(context, pack.packageName));
                    appItem.setVersionCode(pack.versionCode);
                    appItems.add(appItem);
                }
            }
        }

        return appItems;
    }

    public static long getPackageSize(Context context, String packageName){
        // A one-element array lets the observer callback, which may run on another thread, store
        // the result in a variable the method can still return.
        final long[] size = {0};
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Method getPackageSizeInfo = context.getPackageManager().getClass().
                    getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                if (getPackageSizeInfo != null) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    // The callback counts the latch down even when succeeded is false, so the
                    // await below returns with size 0 in that case.
                    getPackageSizeInfo.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            synchronized (packageName) {
                                if (succeeded) {
                                    // code + data + cache
                                    long cacheSize = pStats.codeSize + pStats.externalCodeSize;
                                    long dataSize = pStats.dataSize + pStats.externalDataSize;
                                    long inTotalCacheSize = pStats.cacheSize + pStats.externalCacheSize;
                                    // The total is code + external code + data + external data +
                                    // cache + external cache + external media + OBB; the local
                                    // named cacheSize holds the two code sizes.
                                    long inTotalSum = cacheSize + dataSize + inTotalCacheSize + pStats.externalMediaSize + pStats.externalObbSize;
                                    size[0] = inTotalSum;
                                }
                            }
                            synchronized (latch) {
                                latch.countDown();
                            }
                        }
                    });

                    // Waits with no timeout until the observer has run.
                    latch.await();
                }
            } catch (Exception e) {
                Log.e("UsageAccess", e.toString());
            }
        } else {
            try {
                // Without usage access the query is skipped and 0 is returned.
                if (AppUtils.hasUsageAccess(context)) {
                    StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                    if (storageManager != null) {
                        List<StorageVolume> volumes = storageManager.getStorageVolumes();
                        if (!volumes.isEmpty() && volumes.get(0) != null) {
                            String uuidStr = volumes.get(0).getUuid();
                            // A null UUID on the first storage volume is mapped to
                            // StorageManager.UUID_DEFAULT.
                            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                            if (storageStatsManager != null) {
                                StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, info.uid);
                                // Only app bytes and data bytes are added here.
                                size[0] = storageStats.getDataBytes()+storageStats.getAppBytes();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an unknown package, leaves the size at 0.
                e.printStackTrace();
            }
        }

        return size[0];
    }

    private static boolean isSystemApp(int flags){
        // Apps with either the FLAG_SYSTEM or the FLAG_EXTERNAL_STORAGE bit are treated as system
        // apps and excluded from the list.
        if((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            return true;
        }
        return false;
    }

}
