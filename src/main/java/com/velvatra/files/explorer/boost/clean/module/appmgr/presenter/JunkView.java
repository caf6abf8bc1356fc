package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import com.common.utils.junk.apk.ApkJunkBean;

import java.util.List;

/**
 * Receives scan state. showResult gets only the APK junk list.
 */
public interface JunkView {

  void showLoading();


  void hideLoading();


  void showResult(List<ApkJunkBean> junk);
}
