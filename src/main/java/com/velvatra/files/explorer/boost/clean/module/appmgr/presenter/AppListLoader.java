/*
 * Sits between an AppListListener and an AppPresenter that the loader creates for itself. start
 * tells the listener that loading began and then runs the presenter, which calls back through
 * notifyLoaded and notifyProgress. Those calls reach the listener only while it is set. destroy
 * clears the listener first, so results the presenter delivers later are dropped, and then
 * destroys the presenter.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.List;

public class AppListLoader implements AppScanner {

  private AppListListener listener;
  private AppController controller;

  public AppListLoader(AppListListener listener) {
    this.listener = listener;
    this.controller = new AppPresenter(this);
  }

  @Override
  public void destroy() {
    listener = null;
    if (controller != null) {
      controller.destroy();
      controller = null;
    }
  }

  @Override
  public void start(Context context) {
    if (listener != null) {
      listener.onLoadStart();
    }
    if (controller != null) {
      controller.start(context);
    }
  }

  /**
   * onLoadFinish fires before onDataLoaded, so the listener sees loading end before the list arrives. The
   * list may be null after a failure.
   */
  public void notifyLoaded(List<AppInfo> appInfoList) {
    if (listener != null) {
      listener.onLoadFinish();
      listener.onDataLoaded(appInfoList);
    }
  }

  /**
   * Parameters come in as (max, progress) but are passed to the listener as (progress, max).
   */
  public void notifyProgress(int max, int progress) {
    if (listener != null) {
      listener.onProgress(progress, max);
    }
  }
}
