/*
 * Start and destroy contract implemented by AppListLoader.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

public interface AppScanner {

  void destroy();

  void start(Context context);
}
