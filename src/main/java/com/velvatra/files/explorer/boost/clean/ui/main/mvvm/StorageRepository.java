/*
 * Produces RxJava observables for RAM and for storage. Each one emits a single two-element array
 * of total and free bytes and then completes. Nothing runs until subscription, so the caller's
 * scheduler decides the thread. It also holds a dialog reference that dismissDialog closes and
 * clears, but only while it is showing.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

import android.app.Dialog;
import android.content.Context;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import app.util.AppUtil;
import app.base.util.format.SizeFormatter;
import app.common.util.storage.StorageInfo2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class StorageRepository {
    private Dialog dialog;

    /**
     * Package-private; instances come from StorageRepositoryFactory in the same package.
     */
    StorageRepository() {
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Observable<long[]> observeRamUsage(Context context) {
        return Observable.create(new ObservableOnSubscribe<long[]>() {
            @Override
            public void subscribe(ObservableEmitter<long[]> emitter) throws Exception {
                long totalMem = AppUtil.getTotalMemory(context);
                long free = AppUtils.getAvailableMemory(context);

                final double percentUsed = (totalMem - free) / (double) totalMem;

                // Report at least 5% of the memory as used
                if (percentUsed < 0.05) {
                    // Example: total 1000 and free 980 mean 2% used, so percent5 is 50 and free
                    // becomes 950, making the reported use exactly 5%.
                    long percent5 = (long) (totalMem * 0.05D);
                    long forceUsed = totalMem - percent5; // 95%
                    free = forceUsed;
                }
                // You can emit total mem, free mem
                emitter.onNext(new long[]{totalMem, free});
                // Observable complete
                emitter.onComplete();
            }
        });
    }

    public Observable<long[]> observeStorageUsage() {
        return Observable.create(new ObservableOnSubscribe<long[]>() {
            @Override
            public void subscribe(ObservableEmitter<long[]> emitter) throws Exception {
                long totalStorage;
                long freeStorage;

                StorageInfo2 sdCardInfo = SizeFormatter.getSdCardInfo();
                StorageInfo2 internalInfo = SizeFormatter.getInternalInfo(FileApplication.getInstance());

                // When an SD card is present its figures are added to internal storage: 32 total
                // and 10 free plus 64 total and 20 free give 96 total and 30 free.
                if (sdCardInfo != null) {
                    totalStorage = sdCardInfo.total
                            + internalInfo.total;
                    freeStorage = sdCardInfo.free
                            + internalInfo.free;
                } else {
                    totalStorage = internalInfo.total;
                    freeStorage = internalInfo.free;
                }
                emitter.onNext(new long[]{totalStorage, freeStorage});

                // Observable complete
                emitter.onComplete();
            }
        });
    }
}
