/*
 * Wraps the lock-info and settings DAOs, which it obtains from AppDatabaseManager with the stored
 * Context on each call. Most methods catch and log exceptions and fall back to null, false or no
 * action. initCommLockInfos and saveCommLockInfo2 build CommLockInfo records from installed
 * packages. Each looks up the app label through PackageManager, marks the record locked exactly
 * when isRecommendApp finds the package, skips two fixed package names and writes the result
 * through the lock-info DAO. getAllCommLockInfos2 reads the table back and orders it with
 * lockComparator.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;
import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommLockInfoManager {

    /**
     * Supplies the PackageManager and the database handle on every call.
     */
    private Context context;
    /**
     * Orders records in three tiers. Recommended records, locked or not, come before locked
     * records that are not recommended, and those come before records with neither flag. For
     * example, comparing a recommended unlocked record with a locked non-recommended one reaches
     * the check that returns -1, so the recommended one sorts first. A record with neither flag
     * compared with one from another tier returns 1. Within a tier, some flag combinations return
     * 1 when both records carry ApplicationInfo, and the rest return 0. Items are cast to
     * CommLockInfo, so any other type throws ClassCastException.
     */
    public Comparator lockComparator = new Comparator() {
        @Override
        public int compare(Object paramAnonymousObject1, Object paramAnonymousObject2) {
            CommLockInfo localCommLockInfo1 = (CommLockInfo) paramAnonymousObject1;
            CommLockInfo localCommLockInfo2 = (CommLockInfo) paramAnonymousObject2;
            if (localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return -1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return -1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return -1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return -1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return 1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && localCommLockInfo2.isLocked()) {
                return 1;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && localCommLockInfo2.isLocked()) {
                return 1;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp()) {
                return 1;
            }
            if (localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo2.isRecommendLockApp() && localCommLockInfo2.isLocked()) {
                return -1;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && localCommLockInfo2.isLocked()) {
                if (localCommLockInfo1.getAppInfo() != null && localCommLockInfo2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && !localCommLockInfo1.isLocked() && localCommLockInfo2.isRecommendLockApp() && localCommLockInfo2.isLocked()) {
                return 1;
            }
            if (!localCommLockInfo1.isRecommendLockApp() && localCommLockInfo1.isLocked() && !localCommLockInfo2.isRecommendLockApp() && !localCommLockInfo2.isLocked()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Stores the Context only; no database work happens until a method is called.
     */
    public CommLockInfoManager(Context paramContext) {
        context = paramContext;
    }

    /**
     * Keeps the first record seen for each package name and drops later duplicates. The result
     * comes in HashMap iteration order rather than input order; for example, entries a, b and a
     * second a give a and b in no fixed order. Records with a null package name collapse to one,
     * since HashMap accepts a null key.
     */
    private List<CommLockInfo> deduplicateByPackage(List<CommLockInfo> appList) {
        Map<String, CommLockInfo> map = new HashMap();
        for (CommLockInfo oneInfo : appList) {
            if (!map.containsKey(oneInfo.getPackageName())) {
                map.put(oneInfo.getPackageName(), oneInfo);
            }
        }
        appList = new ArrayList<>();
        for (Map.Entry<String, CommLockInfo> entry : map.entrySet()) {
            appList.add(entry.getValue());
        }
        return appList;
    }

    /**
     * Null or empty input returns before the database is opened. Rows are deleted by each record's
     * id, and a failure is logged rather than rethrown.
     */
    public void deleteCommLockInfos(List<CommLockInfo> paramList) {
        if (paramList == null || paramList.isEmpty())
            return;
        try {
            AppDatabaseManager.getDatabase(context).getLockInfoDao().deleteList(paramList);
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "deleteCommLockInfoTable()" + localException.toString());
        }
    }

    public List<CommLockInfo> getAllCommLockInfos2() {
        try {
            // On any exception the error is logged and null is returned, so callers must handle a
            // null list as well as an empty one.
            List<CommLockInfo> localList = AppDatabaseManager.getDatabase(context).getLockInfoDao().getAll();
            Collections.sort(localList, lockComparator);
            return localList;
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "getAllCommLockInfos()" + localException.toString());
        }
        return null;
    }

    /**
     * Unlike most methods here, this one lets NameNotFoundException escape. One package that
     * PackageManager cannot resolve therefore ends the call before the insert after the loop, and
     * nothing from the batch is written.
     */
    public void initCommLockInfos(List<ResolveInfo> usageInfos) throws PackageManager.NameNotFoundException {
        ArrayList<CommLockInfo> lockInfos = new ArrayList();
        boolean bool;
        String appName;

        for (ResolveInfo info : usageInfos) {
            // A package listed by several ResolveInfo entries yields one record per entry;
            // deduplicateByPackage later keeps only one of them.
            bool = isRecommendApp(info.activityInfo.packageName);
            CommLockInfo lockInfo = new CommLockInfo(info.activityInfo.packageName, false, bool);
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that were uninstalled
            // with their data kept. The lookup runs before the exclusion check below, so excluded
            // packages must still resolve.
            ApplicationInfo app = packageManager.getApplicationInfo(lockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            appName = packageManager.getApplicationLabel(app).toString();
            // Skips the package named like this code's base package and one other fixed package,
            // so neither gets a record here.
            if (!lockInfo.getPackageName().equals("com.velvatra.files.explorer.boost.clean")) {
                if (!lockInfo.getPackageName().equals("com.google.android.googlequicksearchbox")) {
                    // Recommended apps start locked and all others unlocked, so for new records
                    // the locked flag equals the recommend flag.
                    if (bool) {
                        lockInfo.setLocked(true);
                    } else {
                        lockInfo.setLocked(false);
                    }

                    lockInfo.setAppInfo(app);
                    lockInfo.setAppName(appName);
                    lockInfo.setSetUnLock(false);
                    lockInfos.add(lockInfo);
                }
            }
        }
        List<CommLockInfo> uniqueList = deduplicateByPackage(lockInfos);
        try {
            // The DAO inserts with replace-on-conflict, and a failure here is logged, not
            // rethrown.
            AppDatabaseManager.getDatabase(context).getLockInfoDao().insertList(uniqueList);
        } catch (Exception e1) {
            Log.e("CommLockInfoManager", "instanceCommLockInfoTable()" + e1.toString());
        }
    }

    public void insertRecommendLockApps2(List<RecommendLockAppInfo> recommendLockAppInfos) {
        // Null or empty lists are ignored; otherwise the settings DAO inserts them, and errors are
        // only logged.
        if (recommendLockAppInfos != null)
            if (!recommendLockAppInfos.isEmpty())
                try {
                    AppDatabaseManager.getDatabase(context).getSettingsDao().insert(recommendLockAppInfos);
                } catch (Exception e) {
                    Log.e("CommLockInfoManager", "insertRecommendLockApps()" + e.toString());
                }
    }

    public boolean isCommLockInfoExist2(String paramString) {
        boolean bool = false;

        try {
            // findByPackageName gives 0 when no row matches, so a missing package returns false,
            // just as a database error does.
            if (AppDatabaseManager.getDatabase(context).getLockInfoDao().findByPackageName(paramString) > 0) {
                bool = true;
            }
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "isCommLockInfoExist()" + localException.toString());
        }
        return bool;
    }

    public boolean hasCommLockInfoTable() {
        boolean bool = false;
        try {
            // getFirstId gives 0 for an empty table, so an empty table reports false.
            if (AppDatabaseManager.getDatabase(context).getLockInfoDao().getFirstId() > 0) {
                bool = true;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            Log.e("CommLockInfoManager", "isExistCommLockInfoTab()" + localException.toString());
        }
        return bool;
    }

    /**
     * Returns true only when the settings DAO finds a row for the package; a lookup error is
     * logged and counts as not recommended.
     */
    public boolean isRecommendApp(String appPkgName) {
        boolean result = false;
        try {
            if (AppDatabaseManager.getDatabase(context).getSettingsDao().findByPackageName(appPkgName) != null) {
                result = true;
            }
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "isRecommendAppInfo()" + localException.toString());
        }

        return result;
    }

    public void removeCommLockInfo2(String paramString) {
        try {
            // Removes every row with this package name; finding no match is not an error.
            AppDatabaseManager.getDatabase(context).getLockInfoDao().deleteByPackageName(paramString);
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "removeCommLockInfo()" + localException.toString());
        }
    }

    public void saveCommLockInfo2(String pkgName) {
        try {
            boolean isRecommend = isRecommendApp(pkgName);
            CommLockInfo commLockInfo = new CommLockInfo(pkgName, false, isRecommend);

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = null;
            // A missing package is caught here and only printed, which leaves appInfo null for the
            // label call. Any exception raised after this point reaches the outer catch and is
            // logged, and nothing is saved.
            try {
                appInfo = packageManager.getApplicationInfo(commLockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                localNameNotFoundException.printStackTrace();
            }
            String appName = packageManager.getApplicationLabel(appInfo).toString();
            if (!commLockInfo.getPackageName().equals("com.velvatra.files.explorer.boost.clean")) {
                if (!commLockInfo.getPackageName().equals("com.google.android.googlequicksearchbox")) {
                    if (isRecommend) {
                        commLockInfo.setLocked(true);
                    } else {
                        commLockInfo.setLocked(false);
                    }

                    commLockInfo.setAppInfo(appInfo);
                    commLockInfo.setAppName(appName);
                    commLockInfo.setSetUnLock(false);
                    // The single record is inserted in its own transaction and replaces any
                    // existing row with the same key.
                    AppDatabaseManager.getDatabase(context).getLockInfoDao().insertArray(commLockInfo);
                }
            }
        } catch (Exception localException) {
            Log.e("CommLockInfoManager", "saveCommLockInfo()" + localException.toString());
        }
    }
}
