/*
 * Handles package install and removal events that arrive as intent extras: an action, a data
 * string and a replacing flag. The package name is the part after the first colon of the data
 * string. An install records the app info, saves a notification entry, ensures a lock row and may
 * show a notification. A removal drops the app info, restores the notification entry, deletes the
 * lock row and may show an uninstall notification. The replacing flag marks the remove/add pair
 * that surrounds an app update, and it limits which of these steps run.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.AppUtil;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.db.CommLockInfoManager;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper2;
import com.velvatra.files.explorer.boost.clean.utils.AppInfoUtils;

public class PackageService extends IntentService {

    /**
     * Overwritten at the start of each intent. IntentService handles one intent at a time, so a
     * value is only read within the same call.
     */
    private boolean isReplacing;

    public PackageService() {
        super("PackageService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("extra_action");
        String uriString = intent.getStringExtra("extra_data_string");
        isReplacing = intent.getBooleanExtra("extra_is_replacing", false);
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        // The data string must contain a colon, or pkgs[1] throws ArrayIndexOutOfBoundsException.
        // For example, "package:com.example.app" splits into ["package", "com.example.app"].
        String[] pkgs = uriString.split(":");
        String pkgName = pkgs[1];
        // On install, the steps run in this order: record the app info, save a notification entry
        // (not on an update), add a lock row if there is none, then show the install notification.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Stays empty when pkgName is empty, and the notification below is then shown with an
            // empty name.
            String appName = "";
            if (!TextUtils.isEmpty(pkgName)) {
                AppInfoUtils.addAppInfo(this, pkgName);

                NotificationApp entry = new NotificationApp();
                entry.setPackageName(pkgName);
                appName = AppUtil.getAppLabel(this, pkgName);
                entry.setAppName(appName);
                if (!isReplacing) {
                    NotificationCleaner.getInstance().saveEntry(entry);
                }
            }

            // Unlike the notification entry, this step also runs for updates. The existence check
            // keeps it to one row per package.
            CommLockInfoManager lockDb = new CommLockInfoManager(getApplicationContext());
            if (!lockDb.isCommLockInfoExist2(pkgName)) {
                lockDb.saveCommLockInfo2(pkgName);
            }


            if (NotificationHelper2.isAvailable()) {
                NotificationHelper2.showNotification(this, OutOfAppScene.VIRUS_ADD_PKG, appName, 0);
                NotificationHelper2.recordEvent(getApplicationContext(), "install_app_show", 0);
            }

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The name comes from the AppInfoUtils record, since the package itself is already
            // gone. With no record, a placeholder holding only the package name is built, so the
            // removal and the entry still get a package name while appName stays empty.
            AppInfo info = AppInfoUtils.getAppInfo(pkgName);
            NotificationApp entry = new NotificationApp();
            String appName = "";
            if (info != null) {
                appName = info.getAppName();
            } else {
                info = new AppInfo();
                info.setPackName(pkgName);
            }
            entry.setPackageName(info.getPackName());
            entry.setAppName(appName);
            AppInfoUtils.removeAppInfo(info);

            // Runs for updates as well as real removals.
            NotificationCleaner.getInstance().restoreEntry(entry);

            CommLockInfoManager lockDb = new CommLockInfoManager(getApplicationContext());
            // Skipped for updates, so an app's lock row survives being reinstalled over itself.
            if (!isReplacing && lockDb.isCommLockInfoExist2(pkgName)) {
                lockDb.removeCommLockInfo2(pkgName);
            }

            // An uninstall notice needs a real removal of some other app, a known app name and an
            // available helper. A package with no cached AppInfo therefore never triggers it.
            if (!"com.velvatra.files.explorer.boost.clean".equals(pkgName) && !isReplacing && !TextUtils.isEmpty(appName) && NotificationHelper2.isAvailable()) {
                NotificationHelper2.showNotification(this, OutOfAppScene.UNINSTALLED_REMOVE_PKG, appName, 0);
                NotificationHelper2.recordEvent(getApplicationContext(), "uninstall_app_show", 0);
            }
        }
    }
}
