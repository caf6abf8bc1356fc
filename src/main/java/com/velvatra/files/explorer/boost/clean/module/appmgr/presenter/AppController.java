/*
 * Start and destroy contract implemented by AppPresenter for loading the app list.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

public interface AppController {

  void destroy();

  void start(Context context);
}
