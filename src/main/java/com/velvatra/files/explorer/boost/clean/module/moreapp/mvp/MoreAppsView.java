/*
 * Screen side of the recommended-apps list: a loading indicator and the loaded items.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp.mvp;

import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsInfo;

import java.util.List;

public interface MoreAppsView {
    void showLoading();

    void hideLoading();

    void showApps(List<MoreAppsInfo> list);
}
