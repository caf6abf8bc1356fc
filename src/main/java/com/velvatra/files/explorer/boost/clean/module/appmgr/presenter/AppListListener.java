package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.List;

/**
 * onFinish arrives just before onLoaded. onLoaded may receive null after a failure.
 */
public interface AppListListener {

  void onStart();


  void onLoaded(List<AppInfo> appInfoList);


  void onProgress(int max, int progress);


  void onFinish();
}
