/*
 * Builds the app list for AppListPresenter on an io thread and delivers it on the Android main
 * thread. The apps come from CommLockInfoManager's stored entries, or from the launcher activities
 * when there are none. Packages that PackageFilter excludes are dropped. Each remaining app is
 * marked checked if NotificationCleaner's stored entries contain it. One subscription is held at a
 * time: loadApps disposes the previous one, and detach clears the presenter so later results are
 * ignored.
 */
package com.velvatra.files.explorer.boost.clean.notification.loader;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.db.CommLockInfoManager;
import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.notification.presenter.AppListPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.core.util.pkg.PackageFilter;

public class AppListLoader {
    /**
     * Holds the most recent load; it is replaced on every loadApps call.
     */
    private Disposable disposable;
    private CommLockInfoManager lockRepository;
    private AppListPresenter presenter;
    private PackageManager packageManager;

    /**
     * Both the repository and the package manager come from the application instance, not from the
     * presenter.
     */
    public AppListLoader(AppListPresenter p) {
        presenter = p;
        lockRepository = new CommLockInfoManager(FileApplication.getInstance());
        packageManager = FileApplication.getInstance().getPackageManager();
    }

    /**
     * Adds one entry per launcher activity, so a package with two launcher activities appears
     * twice. If the label lookup fails, the entry is still added with a null app name.
     */
    private List<NotificationApp> queryLauncherApps() {
        List<NotificationApp> list = new ArrayList<NotificationApp>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            NotificationApp notificationApp = new NotificationApp();
            notificationApp.setPackageName(resolveInfo.activityInfo.packageName);
            try {
                // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that are uninstalled
                // but whose data is kept.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(notificationApp.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                CharSequence appName = packageManager.getApplicationLabel(applicationInfo);
                notificationApp.setAppName(appName.toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            list.add(notificationApp);
        }
        return list;
    }

    /**
     * Does not dispose the running load; it finishes, but the null check in the callbacks drops
     * its result.
     */
    public void detach() {
        this.presenter = null;
    }

    /**
     * Disposes only a live subscription; calling it when none exists or one is already disposed
     * does nothing.
     */
    void cancelLoad() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void loadApps() {
        // Disposing first means a slower earlier load can no longer call the presenter after a
        // newer one starts.
        cancelLoad();
        disposable = Observable.create(new ObservableOnSubscribe<List<NotificationApp>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NotificationApp>> e) throws Exception {
                // Runs on the io scheduler because of subscribeOn, so the repository and package
                // manager calls stay off the main thread.
                List<CommLockInfo> commLockInfos = lockRepository.getAllCommLockInfos2();
                List<NotificationApp> result = new ArrayList<>();

                // Fall back to the launcher apps when no stored app info exists
                if (commLockInfos == null || commLockInfos.isEmpty()) {
                    result = queryLauncherApps();
                } else {
                    for (CommLockInfo info : commLockInfos) {
                        NotificationApp notificationApp = new NotificationApp();
                        notificationApp.setPackageName(info.getPackageName());
                        notificationApp.setAppName(info.getAppName());
                        result.add(notificationApp);
                    }
                }

                // If the result is empty, only onComplete is emitted; the subscriber has no
                // completion handler, so neither presenter callback runs.
                if (result != null && !result.isEmpty()) {
                    List<NotificationApp> notificationApps = new ArrayList<>();
                    List<NotificationApp> notificationStoredEntries = NotificationCleaner.getInstance().getStoredEntries();
                    for (NotificationApp app : result) {
                        if (PackageFilter.isExcluded(app.getPackageName())) {
                            continue;
                        }
                        // contains relies on NotificationApp.equals, so the match is by package
                        // name alone, even if the stored app name differs.
                        if (notificationStoredEntries != null && notificationStoredEntries.contains(app)) {
                            app.checked= true;
                        } else {
                            app.checked= false;
                        }
                        notificationApps.add(app);
                    }
                    // This list can be empty when every package was excluded; the subscriber then
                    // reports onNoApps.
                    e.onNext(notificationApps);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotificationApp>>() {
            @Override
            public void accept(List<NotificationApp> list) throws Exception {
                // The presenter can be null here because detach may run while a load is in flight.
                if (presenter != null) {
                    if (list != null && !list.isEmpty()) {
                        presenter.onAppsLoaded(list);
                    } else {
                        presenter.onNoApps();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any exception thrown in subscribe, including one from the repository, ends up
                // here and is shown as "no apps".
                if (presenter != null) {
                    presenter.onNoApps();
                }
            }
        });

    }
}
