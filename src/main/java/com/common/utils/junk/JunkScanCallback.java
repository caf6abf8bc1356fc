package com.common.utils.junk;

import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.util.List;

/**
 * Progress of a JunkCleaner scan, one set of calls per category, delivered on the main thread.
 * Every start comes before any finish.
 */
public class JunkScanCallback {

    public void onAppCacheStart() {
    }

    public void onAppCacheStatus(String packageName) {
    }

    public void onAppCacheItem(CleanItemBean itemBean) {
    }

    public void onAppCacheFinished(List<CleanItemBean> itemBeans) {
    }

    public void onResidueStart() {
    }

    public void onResidueStatus(String path) {
    }

    public void onResidueItem(CleanItemBean itemBean) {
    }

    public void onResidueFinished(List<CleanItemBean> itemBeans) {
    }

    public void onAdStart() {
    }

    public void onAdItem(CleanItemBean itemBean) {
    }

    public void onAdFinished(List<CleanItemBean> itemBeans) {
    }

    public void onApkStart() {
    }

    public void onApkStatus(String packageName) {
    }

    public void onApkItem(CleanItemBean itemBean) {
    }

    /**
     * All APK files, those whose package is installed, and those whose package is not.
     */
    public void onApkFinished(List<CleanItemBean> itemBeans, List<CleanItemBean> updateApkBeans, List<CleanItemBean> uninstalledApkBeans) {
    }
}
