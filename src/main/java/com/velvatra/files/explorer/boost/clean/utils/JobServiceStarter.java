package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.service.PermanentJobService;

public class JobServiceStarter {
    /**
     * Delegates straight to PermanentJobService.schedule and adds no checks of its own.
     */
    public static void startPermanentJob(Context context) {
        PermanentJobService.schedule(context);
    }
}
