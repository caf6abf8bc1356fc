/*
 * Links a JunkView to a JunkLoaderImpl that the presenter creates for itself. start tells the view
 * that loading began and then starts the loader. onJunkLoaded reports the end before handing over
 * the list. destroy clears the view first, so a scan that finishes afterwards reaches no view.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

import com.common.utils.junk.apk.ApkJunkBean;

import java.util.List;

public class JunkPresenter implements JunkController {

  private JunkView view;
  private JunkLoader loader;

  public JunkPresenter(JunkView view) {
    this.view = view;
    this.loader = new JunkLoaderImpl(this);
  }

  @Override
  public void destroy() {
    view = null;
    if (loader != null) {
      loader.destroy();
      loader = null;
    }
  }

  @Override
  public void start(Context context) {
    if (view != null) {
      view.onAppLoadStart();
    }
    if (loader != null) {
      loader.start(context);
    }
  }

  public void onJunkLoaded(List<ApkJunkBean> junk) {
    if (view != null) {
      view.onAppLoadEnd();
      view.onAppsLoaded(junk);
    }
  }
}
