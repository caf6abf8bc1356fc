/*
 * Lazily created singleton whose clean() starts the common service and then the permanent job,
 * only below Android 13 (Tiramisu); on newer levels it returns at once.
 */
package com.velvatra.files.explorer.boost.clean.module.tend;

import android.content.Context;
import android.os.Build;

import com.velvatra.files.explorer.boost.clean.service.AppCommonService;
import com.velvatra.files.explorer.boost.clean.utils.JobServiceStarter;

public class TendManager {
    private volatile static TendManager instance;

    private TendManager() {
    }

    public static TendManager getInstance() {
        if (instance == null) {
            synchronized (TendManager.class) {
                // Rechecked under the lock so two threads passing the first check cannot both
                // create an instance.
                if (instance == null) {
                    instance = new TendManager();
                }
            }
        }
        return instance;
    }

    public void clean(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        AppCommonService.start(context);

        JobServiceStarter.startPermanentJob(context);
    }

}
