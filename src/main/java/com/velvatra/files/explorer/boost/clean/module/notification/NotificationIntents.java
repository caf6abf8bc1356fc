/*
 * Builds the Intents behind notification taps. buildNotificationIntent adds pop-up count and
 * notify id extras to ActivityNavigator's scene intent. buildShortcutIntent maps the two shortcut
 * actions to targets. Junk gets a junk-cleaning intent. The flashlight gets either a permission
 * activity or a SystemEventReceiver broadcast, depending on the camera permission.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.broadcast.SystemEventReceiver;
import com.velvatra.files.explorer.boost.clean.module.flashlight.FlashLightPermissionRequestActivity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;

public class NotificationIntents {
    public static Intent buildNotificationIntent(Context context, NotificationInfo notificationInfo) {
        if (notificationInfo == null) {
            return null;
        }
        // pop_up_count is the same extra name that NotificationDispatcher.dispatch and
        // NotificationRemindActivity read back.
        Intent intent = ActivityNavigator.createNotificationIntent(context, notificationInfo.getType());
        intent.putExtra("pop_up_count", notificationInfo.getPopUpCount());
        intent.putExtra("notifyID", notificationInfo.getNotifyId());
        return intent;
    }

    public static Intent buildShortcutIntent(Context context, String action) {
        // A null or empty action, or any action other than the two handled, yields null, which
        // NotificationHelper treats as no click action.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_JUNK": {
                    Intent intent = ActivityNavigator.createNotificationIntent(context, OutOfAppScene.JUNK_TOOL_NOTI.ordinal());
                    return intent;
                }
                case "com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_FLASHLIGHT": {
                    // Without CAMERA the tap opens FlashLightPermissionRequestActivity; with it,
                    // the tap broadcasts straight to SystemEventReceiver. The target_activity
                    // extra tells NotificationHelper whether to build an activity or a broadcast
                    // PendingIntent.
                    boolean hasFlashPermission = PermissionHelper.hasPermissions(context, Manifest.permission.CAMERA);
                    if (!hasFlashPermission) {
                        Intent intent = FlashLightPermissionRequestActivity.createIntent(context);
                        intent.putExtra("target_activity", true);
                        return intent;
                    } else {
                        Intent intent = new Intent(context, SystemEventReceiver.class);
                        intent.setAction("com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_FLASHLIGHT");
                        intent.putExtra("target_activity", false);
                        return intent;
                    }
                }
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Value object for one notification. type is an OutOfAppScene ordinal; the three values are
     * set once by the constructor and only read afterwards.
     */
    public static final class NotificationInfo {
        private int type = OutOfAppScene.DEF_MAIN.ordinal();
        private int popUpCount = 0;
        private int notifyId = -1;

        public NotificationInfo(int type, int popUpCount, int notifyId) {
            this.type = type;
            this.popUpCount = popUpCount;
            this.notifyId = notifyId;
        }

        public int getPopUpCount() {
            return popUpCount;
        }

        public int getNotifyId() {
            return notifyId;
        }

        public int getType() {
            return type;
        }
    }
}
