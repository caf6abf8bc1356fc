package com.velvatra.files.explorer.boost.clean.ui.main;

import com.common.utils.junk.JunkScanCallback;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.util.List;

/**
 * Sums the cache sizes reported by a junk scan. The total is reported when a finish callback finds
 * no phase flagged as running.
 */
public class CleanProgressListener extends JunkScanCallback {

    /** 回调接口，用于传递缓存大小变化事件 */
    public interface CacheSizeListener {
        void onCacheSizeChanged(long cacheSize);
    }

    CacheSizeListener callback;
    /**
     * Running total across every item callback. It is never reset, so a reused listener keeps
     * adding to it.
     */
    private long totalCacheSize;

    /**
     * Separate locks mean size updates and flag checks never block each other.
     */
    private final Object sizeLock = new Object();
    private final Object flagLock = new Object();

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
    public void onAllFinished(
            List<CleanItemBean> scanned,
            List<CleanItemBean> cleaned,
            List<CleanItemBean> deleted
    ) {
        super.onAllFinished(scanned, cleaned, deleted);
        // Each finish callback clears its own flag, so whichever phase finishes last is the one
        // that reports the total.
        synchronized (flagLock) {
            initRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onCacheFinished(List<CleanItemBean> scanned) {
        super.onCacheFinished(scanned);
        synchronized (flagLock) {
            scanRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onDeleteFinished(List<CleanItemBean> deleted) {
        super.onDeleteFinished(deleted);
        synchronized (flagLock) {
            deleteRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    @Override
    public void onCleanFinished(List<CleanItemBean> cleaned) {
        super.onCleanFinished(cleaned);
        synchronized (flagLock) {
            cleanRunning = false;
            // 只有所有流程都完毕才回调
            if (!cleanRunning && !scanRunning && !deleteRunning && !initRunning) {
                if (callback != null) callback.onCacheSizeChanged(totalCacheSize);
            }
        }
    }

    /**
     * deleteRunning is set here and cleared only by onDeleteFinished.
     */
    @Override public void onCleanCancelled() {
        super.onCleanCancelled();
        deleteRunning = true;
    }
    @Override public void onCleanStarted() {
        super.onCleanStarted();
        cleanRunning = true;
    }
    @Override public void onScanStarted() {
        super.onScanStarted();
        initRunning = true;
    }
    /**
     * scanRunning is set here and cleared only by onCacheFinished.
     */
    @Override public void onScanPaused() {
        super.onScanPaused();
        scanRunning = true;
    }
    /**
     * Per-path events are ignored; only item sizes feed the total.
     */
    @Override public void onPathScanned(String path){

    }
    @Override public void onPathDeleted(String path){

    }
    @Override public void onPathSkipped(String path){

    }

    /**
     * Scanned, cleaned, deleted and found items all add to the same total. An item reported by
     * several of these callbacks is counted once per callback.
     */
    @Override
    public void onItemScanned(CleanItemBean item) {
        super.onItemScanned(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }
    @Override
    public void onItemCleaned(CleanItemBean item) {
        super.onItemCleaned(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }
    @Override public void onItemDeleted(CleanItemBean item) {
        super.onItemDeleted(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }

    @Override public void onItemFound(CleanItemBean item) {
        super.onItemFound(item);
        synchronized (sizeLock) {
            this.totalCacheSize += item.getCacheSize();
        }
    }



}
