package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.List;

/**
 * onLoadFinish arrives just before onDataLoaded. onDataLoaded may receive null after a failure.
 */
public interface AppListListener {

  void onLoadStart();


  void onDataLoaded(List<AppInfo> appInfoList);


  void onProgress(int progress, int max);


  void onLoadFinish();
}
