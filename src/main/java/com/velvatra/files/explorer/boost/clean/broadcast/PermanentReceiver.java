/*
 * Reacts to any received broadcast by asking JobServiceStarter to start the permanent job,
 * whatever the intent's action.
 */
package com.velvatra.files.explorer.boost.clean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatra.files.explorer.boost.clean.utils.JobServiceStarter;

public class PermanentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JobServiceStarter.startPermanentJob(context);
    }
}
