/*
 * Handles two actions sent from notifications: one toggles the flashlight and logs the toggle, the
 * other cancels a notification by id. Intents with an empty or unlisted action do nothing.
 */
package com.velvatra.files.explorer.boost.clean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.velvatra.files.explorer.boost.clean.module.flashlight.control.FlashlightManager;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import app.util.EventLogger;

public class SystemEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_FLASHLIGHT":
                    FlashlightManager torch = FlashlightManager.getInstance(context);
                    // Turning the light off is direct. Turning it on goes through
                    // AppUtils.initPermissionFlow instead, so the light may stay off until that
                    // flow completes.
                    if (torch.isFlashOn()) {
                        torch.turnOff();
                    } else {
                        AppUtils.initPermissionFlow(context);
                    }
                    // Logged on both branches, so every tap counts, whether it turns the light on
                    // or off.
                    EventLogger.logEvent(context, "noti_toggle_light");
                    break;
                case "com.velvatra.files.explorer.boost.clean.action.NOTIFICATION_CLOSE":
                    // The default of -1 also covers a missing extra. Any id of zero or below falls
                    // through to cancelling the fixed id 101. For example, notifyID 7 cancels 7,
                    // and a missing extra cancels 101.
                    int notifyID = intent.getIntExtra("notifyID", -1);
                    if (notifyID > 0) {
                        NotificationManagerCompat.from(context).cancel(notifyID);
                    } else {
                        NotificationManagerCompat.from(context).cancel(101);
                    }
                    break;
            }
        }
    }
}
