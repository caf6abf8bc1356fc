package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import com.common.utils.junk.apk.ApkJunkBean;

import java.util.List;

/**
 * Receives scan state. onAppsLoaded gets only the APK junk list.
 */
public interface JunkView {

  void onAppLoadStart();


  void onAppLoadEnd();


  void onAppsLoaded(List<ApkJunkBean> junk);
}
