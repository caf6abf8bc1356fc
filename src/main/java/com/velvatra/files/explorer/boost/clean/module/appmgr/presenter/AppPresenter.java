/*
 * On start, cancels any earlier subscription and then, on an io thread, reads the saved app list.
 * On Android O and later, when usage access is granted and the first entry has no size, it fills
 * in package sizes and saves the list back. On the main thread, a saved list goes straight to the
 * loader; when nothing was saved, AppInfoUtils.loadAppList runs a full load and relays progress
 * and the result. Any error delivers null. destroy disposes the subscription, detaches the loader
 * and cancels a running AppInfoUtils load.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;
import android.os.Build;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.utils.AppInfoUtils;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AppPresenter implements AppController {

  // Stands in for a missing saved list, since a null value cannot be emitted.
  private static final List<AppInfo> NO_SAVED_LIST = new ArrayList<>();

  private AppListLoader loader;
  private Disposable disposable;
  private AppInfoUtils appInfoUtils;

  public AppPresenter(AppListLoader loader) {
    this.loader = loader;
  }

  @Override
  public void destroy() {
    cancelSubscription();
    loader = null;
    if (appInfoUtils != null) {
      appInfoUtils.cancel();
      appInfoUtils = null;
    }
  }

  @Override
  public void start(Context context) {
    cancelSubscription();
    disposable = Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {
      @Override
      public void subscribe(ObservableEmitter<List<AppInfo>> emitter) throws Exception {
        List<AppInfo> savedList = AppInfoUtils.getSavedAppList();
        // Saved entries without a package size get their sizes filled in when usage access is granted
        if (savedList != null && !savedList.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Only the first entry's size is checked; if it is already positive, no entry is
          // refreshed, even ones whose size is 0.
          if (AppUtils.hasUsageAccess(context) && savedList.get(0).getPkgSize() <= 0) {
            for (AppInfo item : savedList) {
              AppInfoUtils.loadPackageSize(context, item);
            }
            // Saving the sized list means the next start sees a positive first size and skips this
            // pass.
            AppInfoUtils.saveAppList(savedList);
          }
        }
        emitter.onNext(savedList != null ? savedList : NO_SAVED_LIST);
        emitter.onComplete();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<AppInfo>>() {
          @Override
          public void accept(List<AppInfo> list) throws Exception {
            // This is a reference comparison: a saved list that exists but is empty is not this
            // object, so the loader gets the empty list and no full load starts. Only a null saved
            // list leads to loadAppList.
            if(list != NO_SAVED_LIST) {
              if (loader != null) {
                loader.notifyLoaded(list);
              }
            }else {
              // Kept in a field so that destroy can cancel the load while it is running.
              appInfoUtils = AppInfoUtils.getInstance();
              appInfoUtils.loadAppList(FileApplication.getInstance(), new AppInfoUtils.LoadCallback() {
                @Override
                public void onStart(Context context) {

                }

                @Override
                public void onLoaded(Context context, List<AppInfo> appInfoList) {
                  if (loader != null) {
                    loader.notifyLoaded(appInfoList);
                  }
                }

                @Override
                public void onProgress(Context context, int max, int progress, AppInfo appInfo) {
                  if (loader != null) {
                    loader.notifyProgress(max, progress);
                  }
                }
              });
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Failures reach the listener as a null list rather than an error.
            if (loader != null) {
              loader.notifyLoaded(null);
            }
          }
        });
  }

  /**
   * Can be called any number of times; start calls it first so that a second start replaces the
   * earlier subscription instead of running beside it.
   */
  void cancelSubscription() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }
}
