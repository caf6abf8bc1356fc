/*
 * A WorkManager worker that runs PhotoScanner.updateHashes on its background thread as the first
 * step of the chain that DuplicateScanScheduler enqueues.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velvatra.files.explorer.boost.clean.module.duplicate.hash.PhotoScanner;

public class CalculationFingerWork extends Worker {

    public CalculationFingerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        long time = System.currentTimeMillis();
        // Success is reported once hashing returns, which lets the chained grouping worker start.
        PhotoScanner.updateHashes(getApplicationContext());
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

    }


}
