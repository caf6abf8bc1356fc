/*
 * Receives AppProcessInfo entries under "extra_boost_list", asks ActivityManager to kill each
 * entry's background processes, then resets the clean state. As an IntentService, it handles one
 * intent at a time on a worker thread and stops when its queue is empty.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.entity.AppProcessInfo;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import java.util.ArrayList;

public class BoostService extends IntentService {

    private ActivityManager activityManager;

    public BoostService() {
        super("BoostService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<AppProcessInfo> appProcessInfoList = intent.getParcelableArrayListExtra("extra_boost_list");
        killAppProcesses(appProcessInfoList);
        AppUtils.resetCleanState();
    }

    /**
     * A null or empty list stops the service at once. Otherwise each package is killed in turn,
     * and a failure is printed without stopping the loop.
     */
    public void killAppProcesses(ArrayList<AppProcessInfo> arrayList) {
        if (arrayList == null || arrayList.isEmpty()) {
            stopSelf();
            return;
        }
        for (AppProcessInfo processInfo : arrayList) {
            try {
                if (activityManager != null) {
                    activityManager.killBackgroundProcesses(processInfo.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
