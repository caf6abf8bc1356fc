/*
 * Receives the list of recommended apps once a model has loaded and parsed it.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp.mvp;

import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsInfo;

import java.util.List;

public interface AppsLoadCallback {
    void onAppsLoaded(List<MoreAppsInfo> data);
}
