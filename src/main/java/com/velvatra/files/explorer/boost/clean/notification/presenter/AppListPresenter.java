/*
 * Connects a FileListCallback view to an AppListLoader. loadApps tells the view that loading has
 * started, then hands off to the loader. The loader calls back onAppsLoaded or onNoApps on the
 * main thread. Each callback first calls onFinish, then onLoaded or onError. detach cuts both
 * links, so late results are ignored.
 */
package com.velvatra.files.explorer.boost.clean.notification.presenter;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.loader.AppListLoader;
import com.velvatra.files.explorer.boost.clean.listener.FileListCallback;

import java.util.List;

public class AppListPresenter {
    private FileListCallback view;
    private AppListLoader loader;

    public AppListPresenter(FileListCallback v) {
        view = v;
        loader = new AppListLoader(this);
    }

    /**
     * After this the presenter cannot load again, because loader stays null and loadApps becomes a
     * no-op.
     */
    public void detach() {
        this.view = null;
        if (loader != null) {
            loader.detach();
            loader = null;
        }
    }

    public void loadApps() {
        if (view != null) {
            view.onLoadStart();
        }

        if (loader != null) {
            loader.loadApps();
        }
    }

    /**
     * The view always gets onFinish before onError, the same order as onFinish before onLoaded in
     * onAppsLoaded.
     */
    public void onNoApps() {
        if (view != null) {
            view.onFinish();
            view.onError();
        }
    }

    public void onAppsLoaded(List<NotificationApp> appInfos) {
        if (view != null) {
            view.onFinish();
            view.onLoaded(appInfos);
        }
    }
}
