/*
 * Start and destroy contract implemented by JunkPresenter for a junk scan.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

public interface JunkController {
  void destroy();

  void start(Context context);
}
