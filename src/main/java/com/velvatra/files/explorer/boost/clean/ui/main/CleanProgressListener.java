/*
 * Receives progress callbacks from four junk-scan phases and adds each reported item's cache size
 * into one running total. It also tracks which phases have started but not finished. Each start
 * callback raises a flag, and each finish callback clears its own flag. The total goes to the
 * listener only when no flag remains raised. Flag and total access share one lock, so item
 * callbacks from different threads add without losing updates.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import com.common.utils.junk.JunkScanCallback;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.util.List;

public class CleanProgressListener extends JunkScanCallback {

    /** 回调接口，用于传递缓存大小变化事件 */
    public interface CacheSizeListener {
        void onCacheSizeChanged(long cacheSize);
    }

    /**
     * May be null; finish callbacks then still clear flags but report nothing.
     */
    CacheSizeListener callback;
    /**
     * Only grows for the life of this object; no method here resets it, so a later run adds on top
     * of the earlier one.
     */
    private long totalCacheSize;

    /**
     * Size updates and flag checks share one lock so finish callbacks read the current total.
     */
    private final Object flagLock = new Object();
    private final Object sizeLock = flagLock;

    // 标志位
    private boolean initRunning;
    private boolean cleanRunning;
    private boolean deleteRunning;
    private boolean scanRunning;

    public CleanProgressListener(CacheSizeListener callback) {
        super();
        this.callback = callback;
    }



    @Override
    public void onApkFinished(
            List<CleanItemBean> scanned,
            List<CleanItemBean> cleaned,
            List<CleanItemBean> deleted
    ) {
        super.onApkFinished(scanned, cleaned, deleted);
        synchronized (flagLock) {
            // Example: after onAdStart and onAppCacheStart, finishing the ad phase leaves
            // scanRunning raised, so nothing is reported until onAppCacheFinished. A phase whose
            // start never fired reports at once when all flags are clear.
            initRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                // The listener runs while the lock is held, so a slow listener holds up item
                // callbacks arriving on other threads.
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onAppCacheFinished(List<CleanItemBean> scanned) {
        super.onAppCacheFinished(scanned);
        synchronized (flagLock) {
            scanRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onResidueFinished(List<CleanItemBean> deleted) {
        super.onResidueFinished(deleted);
        synchronized (flagLock) {
            deleteRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onAdFinished(List<CleanItemBean> cleaned) {
        super.onAdFinished(cleaned);
        synchronized (flagLock) {
            cleanRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    /**
     * deleteRunning is set here and cleared only by onResidueFinished.
     */
    @Override public void onResidueStart() {
        super.onResidueStart();
        synchronized (flagLock) {
            deleteRunning = true;
        }
    }
    @Override public void onAdStart() {
        super.onAdStart();
        synchronized (flagLock) {
            cleanRunning = true;
        }
    }
    @Override public void onApkStart() {
        super.onApkStart();
        synchronized (flagLock) {
            initRunning = true;
        }
    }
    /**
     * scanRunning is set here and cleared only by onAppCacheFinished.
     */
    @Override public void onAppCacheStart() {
        super.onAppCacheStart();
        synchronized (flagLock) {
            scanRunning = true;
        }
    }
    /**
     * Path status updates are ignored and are not passed to the superclass.
     */
    @Override public void onAppCacheStatus(String path){

    }
    @Override public void onResidueStatus(String path){

    }
    @Override public void onApkStatus(String path){

    }

    @Override
    public void onAppCacheItem(CleanItemBean item) {
        super.onAppCacheItem(item);
        synchronized (sizeLock) {
            // Sizes are added with no cap or check; items of 1024 and 2048 raise the total by
            // 3072.
            this.totalCacheSize += item.getCacheSize();
        }
    }
    @Override
    public void onAdItem(CleanItemBean item) {
        super.onAdItem(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }
    @Override public void onResidueItem(CleanItemBean item) {
        super.onResidueItem(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }

    @Override public void onApkItem(CleanItemBean item) {
        super.onApkItem(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }



}
