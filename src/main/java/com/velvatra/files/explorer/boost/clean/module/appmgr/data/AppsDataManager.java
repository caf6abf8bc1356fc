/*
 * Gives a single shared entry point to the AppInfo table reached through AppDatabaseManager's
 * appInfoDao, for reading, counting, inserting, updating and deleting rows. Every method looks the
 * database up again on each call using the singleton's stored context. All methods but getCount2
 * hold the AppsDataManager.class lock, so those calls run one at a time across threads. Failures
 * never reach the caller: each exception is printed, logged and replaced by a default, which is an
 * empty list, 0, null, false or no change.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.data;

import android.content.Context;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppsDataManager {
  private Context context;
  /**
   * Volatile so that the unlocked first check in getInstance never sees a half-built instance.
   */
  private static volatile AppsDataManager instance;

  private AppsDataManager(Context context) {
    this.context = context;
  }

  public static AppsDataManager getInstance() {
    if (instance == null) {
      synchronized (AppsDataManager.class) {
        if (instance == null) {
          // Built with whatever FileApplication.getInstance returns rather than a caller's
          // context. The second null check stops two threads that both passed the first check from
          // each building an instance.
          instance = new AppsDataManager(FileApplication.getInstance());
        }
      }
    }
    return instance;
  }

  /**
   * Never returns null: a null DAO result or any exception gives a new empty list, so callers
   * cannot tell a failure from an empty table.
   */
  public List<AppInfo> getAppInfoList2() {
    // This is the same class lock that getInstance takes while building the instance.
    synchronized (AppsDataManager.class) {
      List<AppInfo> list = null;
      try {
        list = AppDatabaseManager.getDatabase(context).appInfoDao().getAll();
        if (list == null) {
          list = new ArrayList<>();
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AppsDataManager", "getAppInfoList() exception : " + e.toString());
        list = new ArrayList<>();
      }
      return list;
    }
  }

  /**
   * Returns 0 when the query throws, the same value as an empty table.
   */
  public int getCount2 (){
    int result = 0;
    try {
      result = AppDatabaseManager.getDatabase(context).appInfoDao().getCount();
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("AppsDataManager", "getCount() exception : " + e.toString());
    }
    return result;
  }

  /**
   * Returns the DAO's result for packName, or null when the lookup throws.
   */
  public AppInfo getInfo2(String packName){
    synchronized (AppsDataManager.class) {
      AppInfo appInfo = null;
      try {
        appInfo = AppDatabaseManager.getDatabase(context).appInfoDao()
            .getByPackName(packName);
      } catch (Exception e) {
        e.printStackTrace();
        Log.d("AppsDataManager", "getInfo() exception : " + e.toString());
      }
      return  appInfo;
    }
  }

  public boolean isExist2(AppInfo appInfo){
    synchronized (AppsDataManager.class) {
      int count = 0;
      try {
        // A null appInfo fails here inside the try, so the method returns false rather than
        // throwing.
        String packName = appInfo.getPackName();
        count = AppDatabaseManager.getDatabase(context).appInfoDao()
            .countByPackName(packName);
      } catch (Exception e) {
        e.printStackTrace();
        Log.d("AppsDataManager", "isExist() exception : " + e.toString());
      }
      // Any positive count means the entry exists; for example, two rows sharing the package name
      // give a count of 2 and still return true.
      return count > 0;
    }
  }

  public void removeAppInfo2(AppInfo appInfo){
    if(appInfo == null){
      return;
    }
    synchronized (AppsDataManager.class) {
      try {
        AppDatabaseManager.getDatabase(context).appInfoDao()
            .delete(appInfo);
      } catch (Exception e) {
        e.printStackTrace();
        Log.d("AppsDataManager", "removeAppInfo() exception : " + e.toString());
      }
    }
  }

  public void removeAppInfoList2(List<AppInfo> appInfoList){
    if(appInfoList == null || appInfoList.isEmpty()){
      return;
    }
    synchronized (AppsDataManager.class) {
      // The DAO receives its own list holding the same items, so later adds or removes on the
      // caller's list do not reach it.
      List<AppInfo> removeItem = new ArrayList<>();
      removeItem.addAll(appInfoList);

      try {
        AppDatabaseManager.getDatabase(context).appInfoDao()
            .deleteAll(removeItem);

      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AppsDataManager", "removeAppInfoList() exception : " + e.toString());
      }
    }
  }

  public void saveAppInfo2(AppInfo appInfo){
    if(appInfo == null){
      return;
    }
    synchronized (AppsDataManager.class) {
      try {
        AppDatabaseManager.getDatabase(context).appInfoDao()
            .insert(appInfo);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AppsDataManager", "saveAppInfo() exception : " + e.toString());
      }
    }
  }

  public void saveAppInfoList2(List<AppInfo> appInfoList){
    // Null or empty input returns before the lock or any database work; the other list methods use
    // the same guard.
    if(appInfoList == null || appInfoList.isEmpty()){
      return;
    }
    synchronized (AppsDataManager.class) {
      List<AppInfo> saveItem = new ArrayList<>();
      saveItem.addAll(appInfoList);
      try {
        AppDatabaseManager.getDatabase(context).appInfoDao()
            .insertAll(saveItem);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AppsDataManager", "saveAppInfoList() exception : " + e.toString());
      }
    }
  }

  public void updateAppInfoList2(List<AppInfo> appInfoList){
    if(appInfoList == null || appInfoList.isEmpty()){
      return;
    }
    synchronized (AppsDataManager.class) {
      List<AppInfo> saveItem = new ArrayList<>();
      if(appInfoList != null) {
        saveItem.addAll(appInfoList);
      }
      try {
        AppDatabaseManager.getDatabase(context).appInfoDao()
            .updateAll(saveItem);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AppsDataManager", "updateAppInfoList() exception : " + e.toString());
      }
    }
  }

}
