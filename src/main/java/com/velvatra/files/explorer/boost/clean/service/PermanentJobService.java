/*
 * Registers a periodic background job, and on each run starts AppCommonService. schedule() must be
 * called to register the job. The system then calls onStartJob, which starts AppCommonService and
 * reports that no work remains.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;

/**
 * 常驻后台服务
 */

@RequiresApi(api = 21)
public class PermanentJobService extends JobService {
    /**
     * Uses fixed job id 10, so calling this again replaces the earlier registration rather than
     * adding another. Any exception, such as one from setPersisted, is silently swallowed.
     */
    public static void schedule(Context context) {
        // Build JobInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = null;
            try {
                builder = new JobInfo.Builder(10,
                        new ComponentName(context.getPackageName(), PermanentJobService.class.getName()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 900000 ms is 15 minutes, the platform's minimum period from Android N on.
                    // Both branches set the same value.
                    builder.setPeriodic(900000L);
                } else {
                    builder.setPeriodic(900000L);
                }
                //设备启动后，任务自动执行
                // android.permission.RECEIVE_BOOT_COMPLETED
                if (PermissionHelper.hasPermissions(context, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                    // setPersisted requires the boot-completed permission and throws without it,
                    // so it is only set when the permission is held.
                    builder.setPersisted(true);
                }
                // getSystemService may return null, in which case nothing is scheduled.
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppCommonService.start(getApplicationContext());
        // False tells the scheduler the work is done, since it is handed off to AppCommonService
        // at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means this run is not retried. The periodic schedule itself continues.
        return false;
    }
}
