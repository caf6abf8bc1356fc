/*
 * Starts an app-list load with fetchApps and releases the loader with destroy.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp.mvp;

public interface AppsModel {
    void fetchApps();

    void destroy();
}
