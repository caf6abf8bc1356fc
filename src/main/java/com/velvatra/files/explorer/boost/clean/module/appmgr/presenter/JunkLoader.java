/*
 * Start and destroy contract implemented by JunkLoaderImpl for running the scan.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

public interface JunkLoader {

  void destroy();

  void start(Context context);
}
