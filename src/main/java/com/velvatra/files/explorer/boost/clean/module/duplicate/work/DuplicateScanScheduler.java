/*
 * A process-wide singleton that starts and cancels the photo scan and relays its EventBus results
 * to one ScanListener. start registers with EventBus and enqueues a unique WorkManager chain that
 * runs hashing first and grouping second. The grouping worker's events reach the onEvent methods
 * on the main thread and go to the listener if one is set. cancel unregisters from EventBus and
 * cancels that chain.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.work;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoItemHolder;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoPlaceholder;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.SimilarScanResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生成指纹，并自动根据分组查询指纹
 */
public class DuplicateScanScheduler {
    private DuplicateScanScheduler() {
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DuplicateScanScheduler instance;
    /**
     * Only one listener is held; setListener replaces it, and null silences the callbacks.
     */
    private ScanListener listener;

    public static DuplicateScanScheduler getInstance() {
        if (instance == null) {
            synchronized (DuplicateScanScheduler.class) {
                if (instance == null) {
                    instance = new DuplicateScanScheduler();
                }
            }
        }
        return instance;
    }

    private void registerBus() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    public void cancel(Context context) {
        unregisterBus();
        // Cancels the whole "similar_work_tag" chain, both the hashing and the grouping worker.
        WorkManager.getInstance(context).cancelUniqueWork("similar_work_tag");
    }

    public void start(Context context) {
        registerBus();
        WorkManager instance = WorkManager.getInstance(context);
        OneTimeWorkRequest request1 = new OneTimeWorkRequest.Builder(CalculationFingerWork.class)
                .addTag("finger_tag")
                .build();
        OneTimeWorkRequest request2 = new OneTimeWorkRequest.Builder(CalculationSimilarPhotoWork.class)
                .addTag("similar_tag")
                .build();
        // With KEEP, a start while a chain of this name is still pending or running leaves that
        // chain in place and queues nothing new; the grouping request runs only after the hashing
        // request succeeds.
        instance.beginUniqueWork("similar_work_tag", ExistingWorkPolicy.KEEP, request1)
                .then(request2)
                .enqueue();
    }
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoPlaceholder photoPlaceholder) {
        // A PhotoPlaceholder event is reported to the listener as a cancellation.
        if (listener!=null) {
            listener.onCancelled();
        }
    }

    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoItemHolder holder) {
        if (listener!=null){
            listener.onGroupFound(holder.getItem());
        }
    }

    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SimilarScanResult result) {
        if (listener!=null){
            listener.onScanFinished(result.getCount(),result.getTotalSize(),result.getPhotos());
        }
    }

    public interface ScanListener{
        void onGroupFound(PhotoGroup item);
        void onScanFinished(int count, long totalSize,List<PhotoGroup> groupList);
        void onCancelled();
    }

}
