/*
 * Connects a MoreAppsView to a RemoteAppsModel that it builds itself. loadApps shows the loading
 * state and starts the fetch, and the result comes back through onAppsLoaded. After detach the
 * view is dropped and the model's callback is cleared, so late results never reach a destroyed
 * screen.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp.mvp;

import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsInfo;

import java.util.List;

public class MoreAppsPresenter implements AppsLoadCallback {
    private MoreAppsView view;
    private AppsModel model;

    public MoreAppsPresenter(MoreAppsView view) {
        this.view = view;
        model = new RemoteAppsModel(this);
    }

    public void detach() {
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model.destroy();
        }
    }

    public void loadApps() {
        if (view != null) {
            view.showLoading();
        }
        if (model != null) {
            model.fetchApps();
        }
    }

    @Override
    public void onAppsLoaded(List<MoreAppsInfo> data) {
        if (view != null) {
            view.hideLoading();
            view.showApps(data);
        }
    }
}
