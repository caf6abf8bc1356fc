/*
 * Keeps the lock-info database in step with the apps that have a launcher activity, and on a first
 * run also seeds stored notification entries. Each start() queues an intent, and onHandleIntent
 * runs on the worker thread after onCreate has set up packageManager and lockDb. When lockDb
 * reports its table exists, rows for packages that are no longer installed are deleted and rows
 * are added for launcher apps that have none, skipping this app's own package. Otherwise the
 * recommended packages are inserted first, then every launcher app, and a notification entry per
 * launcher app is built and handed to FileRepository if none are stored yet.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtil;

import com.velvatra.files.explorer.boost.clean.repository.FileRepository;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.db.CommLockInfoManager;
import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;
import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;

import java.util.ArrayList;
import java.util.List;

public class LoadAppListService extends IntentService {

    private final static String PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/com.velvatra.files.explorer.boost.clean/databases/";

    /**
     * Only this list is read in this class: loadRecommendLockList turns each name into a
     * recommended row on the first run. The category lists below regroup some of these names and
     * add a few of their own.
     */
    public static List<String> recommendLockPackages;
    public static List<String> marketPackages;
    public static List<String> settingsPackages;
    public static List<String> chatPackages;
    public static List<String> mailPackages;
    public static List<String> webVideoPackages;
    public static List<String> galleryPackages;



    static {
        // All lists are plain mutable ArrayLists held in static fields, so they are shared by
        // every user in the process. The add order below is the order in which rows reach
        // insertRecommendLockApps2.
        recommendLockPackages = new ArrayList<>();
        marketPackages = new ArrayList<>();
        settingsPackages = new ArrayList<>();
        chatPackages = new ArrayList<>();
        mailPackages = new ArrayList<>();
        webVideoPackages = new ArrayList<>();
        galleryPackages = new ArrayList<>();

        recommendLockPackages.add("com.android.vending");
        recommendLockPackages.add("com.android.settings");
        recommendLockPackages.add("com.android.mms");
        recommendLockPackages.add("com.google.android.apps.messaging");
        recommendLockPackages.add("com.android.contacts");
        recommendLockPackages.add("com.google.android.contacts");
        recommendLockPackages.add("com.google.android.gm");
        recommendLockPackages.add("com.android.chrome");
        recommendLockPackages.add("com.google.android.youtube");
        recommendLockPackages.add("com.whatsapp");
        recommendLockPackages.add("com.google.android.apps.photos");
        recommendLockPackages.add("com.android.gallery3d");
        recommendLockPackages.add("com.sec.android.gallery3d");
        recommendLockPackages.add("com.facebook.katana");
        recommendLockPackages.add("com.facebook.orca");
        recommendLockPackages.add("com.facebook.mlite");
        recommendLockPackages.add("com.tencent.mm");
        recommendLockPackages.add("com.twitter.android");
        recommendLockPackages.add("com.tencent.mobileqq");
        recommendLockPackages.add("com.tencent.qq");
        recommendLockPackages.add("com.tencent.androidqqmail");
        recommendLockPackages.add("com.zhiliaoapp.musically");
        recommendLockPackages.add("com.snapchat.android");
        recommendLockPackages.add("com.instagram.android");
        recommendLockPackages.add("com.ebay.mobile");
        recommendLockPackages.add("com.amazon.mShop.android.shopping");
        recommendLockPackages.add("com.amazon.windowshop");
        recommendLockPackages.add("com.etsy.android");
        recommendLockPackages.add("com.etsy.org.telegram.messenger");
        recommendLockPackages.add("com.skype.raider");
        recommendLockPackages.add("com.skype.m2");
        recommendLockPackages.add("com.skype.insiders");
        recommendLockPackages.add("com.groupme.android");
        recommendLockPackages.add("com.airbnb.android");
        recommendLockPackages.add("com.offerup");


        marketPackages.add("com.android.vending");
        settingsPackages.add("com.android.settings");
        chatPackages.add("com.android.mms");
        chatPackages.add("com.google.android.apps.messaging");
        chatPackages.add("com.android.contacts");
        chatPackages.add("com.google.android.contacts");
        chatPackages.add("com.whatsapp");
        chatPackages.add("com.facebook.katana");
        chatPackages.add("com.facebook.orca");
        chatPackages.add("com.facebook.mlite");
        chatPackages.add("com.facebook.lite");
        chatPackages.add("com.tencent.mm");
        chatPackages.add("com.twitter.android");
        chatPackages.add("com.tencent.mobileqq");
        chatPackages.add("com.tencent.androidqqmail");
        chatPackages.add("com.snapchat.android");
        chatPackages.add("com.instagram.android");
        chatPackages.add("com.ebay.mobile");
        chatPackages.add("com.amazon.mShop.android.shopping");
        chatPackages.add("com.amazon.windowshop");
        chatPackages.add("com.etsy.android");
        chatPackages.add("org.telegram.messenger");
        chatPackages.add("com.skype.raider");
        chatPackages.add("com.skype.m2");
        chatPackages.add("com.skype.insiders");
        chatPackages.add("com.groupme.android");
        chatPackages.add("com.airbnb.android");
        chatPackages.add("com.offerup");


        mailPackages.add("com.google.android.gm");
        webVideoPackages.add("com.android.chrome");
        webVideoPackages.add("com.google.android.youtube");
        webVideoPackages.add("com.zhiliaoapp.musically");
        galleryPackages.add("com.google.android.apps.photos");
        galleryPackages.add("com.android.gallery3d");
        galleryPackages.add("com.sec.android.gallery3d");
    }

    /**
     * Created in onCreate and set to null in onDestroy. onHandleIntent only runs between these two
     * calls, so it can use the field without a null check.
     */
    private CommLockInfoManager lockDb;
    private PackageManager packageManager;

    public LoadAppListService() {
        super("LoadAppListService");
    }

    /**
     * Any exception from startService, such as the IllegalStateException newer Android versions
     * throw for a start from the background, is printed and swallowed. The caller never learns
     * that the sync did not run.
     */
    public static void start(Context ctx) {
        try {
            Intent intent = new Intent(ctx, LoadAppListService.class);
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getPackageManager();
        lockDb = new CommLockInfoManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lockDb = null;
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        // Picks between the update path, for a table that already exists, and the first-run path
        // that fills it from scratch.
        if (lockDb.hasCommLockInfoTable()) {
            List<CommLockInfo> locked = lockDb.getAllCommLockInfos2();
            List<CommLockInfo> uninstalledInfos = new ArrayList<>();
            // Uninstalled rows are first collected into a separate list and then deleted in one
            // batch call. This keeps the list being iterated from changing during the loop.
            for (CommLockInfo info : locked) {
                if (!AppUtil.isPackageInstalled(this, info.getPackageName())) {
                    uninstalledInfos.add(info);
                }
            }
            if (!uninstalledInfos.isEmpty()) {
                lockDb.deleteCommLockInfos(uninstalledInfos);
            }
            // queryLauncherActivities never returns null, so the loop needs no guard.
            List<ResolveInfo> resolveInfos = queryLauncherActivities();
            List<ResolveInfo> noLockedInfos = new ArrayList<>();
            for (ResolveInfo info : resolveInfos) {
                String startPkgName = info.activityInfo.packageName;
                // Skips this app itself and any package that already has a row, so only newly seen
                // launcher apps reach initCommLockInfos.
                if ("com.velvatra.files.explorer.boost.clean".equals(startPkgName)) {
                    continue;
                } else if (lockDb.isCommLockInfoExist2(startPkgName)) {
                    continue;
                }
                noLockedInfos.add(info);
            }
            if (!noLockedInfos.isEmpty()) {
                try {
                    // A NameNotFoundException from the batch insert is only printed. The service
                    // then finishes this intent normally.
                    lockDb.initCommLockInfos(noLockedInfos);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // On a first run the recommended list goes in before the launcher apps. A failure
                // here is logged inside loadRecommendLockList and does not stop the steps below.
                loadRecommendLockList();
                List<ResolveInfo> resolveInfos = queryLauncherActivities();
                // Unlike the update path, this passes every launcher activity, including this
                // app's own, with no filtering.
                lockDb.initCommLockInfos(resolveInfos);

                // A null result is treated the same as an empty list.
                List<NotificationApp> entries = NotificationCleaner.getInstance().getStoredEntries();
                if (entries == null) {
                    entries = new ArrayList<>();
                }
                // Entries are only generated when nothing is stored yet, so existing stored
                // entries are never replaced on this path.
                if (entries.isEmpty()) {
                    for (ResolveInfo info : resolveInfos) {
                        String startPkgName = info.activityInfo.packageName;
                        // An empty package name returns from the whole method, not just this
                        // iteration. Entries already built are then dropped and insertItems is
                        // never called.
                        if (TextUtils.isEmpty(startPkgName)) {
                            return;
                        }
                        NotificationApp entry = new NotificationApp();
                        entry.setPackageName(startPkgName);

                        try {
                            // If the lookup fails, the entry is still added with its package name
                            // but no app name.
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(entry.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                            entry.setAppName(packageManager.getApplicationLabel(appInfo).toString());
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        entries.add(entry);
                    }
                    FileRepository.getInstance().insertItems(entries);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for all ACTION_MAIN/CATEGORY_LAUNCHER activities with no flags. An app with several
     * launcher activities appears once per activity. Any exception or a null result yields an
     * empty list.
     */
    private List<ResolveInfo> queryLauncherActivities() {
        Intent intent;
        List<ResolveInfo> resolveInfos = null;
        try {
            intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveInfos != null ? resolveInfos : new ArrayList<ResolveInfo>();
    }


    /**
     * Wraps each recommended package name in a RecommendLockAppInfo that has only its package name
     * set. Insert errors are logged rather than rethrown so that onHandleIntent can still go on to
     * insert the launcher apps.
     */
    private void loadRecommendLockList() {
        List<RecommendLockAppInfo> recommendLockAppInfos = new ArrayList<>();
        for (String recommendLockPackage : recommendLockPackages) {
            RecommendLockAppInfo info = new RecommendLockAppInfo();
            info.setPackageName(recommendLockPackage);
            recommendLockAppInfos.add(info);
        }
        try {
            lockDb.insertRecommendLockApps2(recommendLockAppInfos);
        } catch (Exception e) {
            Log.e("LoadAppListService", e.toString());
        }
    }
}
