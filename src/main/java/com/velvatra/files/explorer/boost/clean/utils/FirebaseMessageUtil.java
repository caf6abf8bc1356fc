/*
 * Turns Firebase data messages of the "upgrade" type into an upgrade prompt. Both parseVersionInfo
 * and startUpgradeActivity apply the same checks: version_code must parse to more than 126, and
 * version_name and whats_new must be non-empty. startUpgradeActivity then opens
 * FileManagerActivity with the upgrade extras, either directly or through a notification carrying
 * a back stack. The reserved keys name the data fields this flow reads.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.NewVersionInfo;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseMessageUtil {

    /**
     * Filled once in the static block; isReservedKey matches exactly, with case counted.
     */
    private static final List<String> reservedKeys = new ArrayList<>();

    static {
        reservedKeys.add("msg_type");
        reservedKeys.add("force_upgrade");
        reservedKeys.add("version_code");
        reservedKeys.add("version_name");
        reservedKeys.add("whats_new");
    }

    public static NewVersionInfo parseVersionInfo(RemoteMessage msg) {
        if (null == msg) return null;
        Map<String, String> data = msg.getData();
        int versionCode = -1;
        try {
            // A missing key makes parseInt throw NumberFormatException just as bad text does, so
            // both leave -1 and the message is rejected.
            versionCode = Integer.parseInt(msg.getData().get("version_code"));
        } catch (NumberFormatException ignored) {
        }
        // Only codes above 126 pass: "127" gives a result, while "126" or the -1 default gives
        // null.
        if (126 >= versionCode) {
            return null;
        }

        String versionName = data.get("version_name");
        String whatsNew = data.get("whats_new");
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(whatsNew)) {
            return null;
        }
        boolean isForceUpgrade = false;
        try {
            // parseBoolean is true only for "true" in any letter case; a missing or other value
            // means false.
            isForceUpgrade = Boolean.parseBoolean(data.get("force_upgrade"));
        } catch (Exception ignored) {
        }

        NewVersionInfo versionInfo = new NewVersionInfo();
        versionInfo.setCompulsoryUpgrading(isForceUpgrade);
        versionInfo.setVersionName(versionName);
        versionInfo.setWhatsNew(whatsNew);
        return versionInfo;
    }

    public static void handleUpgradeMessage(Context context, RemoteMessage msg, boolean shouldShowNotification) {
        String msgType = msg.getData().get("msg_type");
        // equalsIgnoreCase returns false for a null msgType, so messages without a type are
        // ignored.
        if ("upgrade".equalsIgnoreCase(msgType)) {
            startUpgradeActivity(context, msg, shouldShowNotification);
        }
    }

    private static void startUpgradeActivity(Context context, RemoteMessage msg, boolean shouldShowNotification) {
        Map<String, String> data = msg.getData();
        int versionCode = -1;
        try {
            versionCode = Integer.parseInt(msg.getData().get("version_code"));
        } catch (NumberFormatException ignored) {
        }
        if (126 >= versionCode) return;

        String versionName = data.get("version_name");
        String whatsNew = data.get("whats_new");
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(whatsNew)) {
            return;
        }
        boolean isForceUpgrade = false;
        try {
            isForceUpgrade = Boolean.parseBoolean(data.get("force_upgrade"));
        } catch (Exception ignored) {
        }

        // These extras use the same key names as the message data. version_code is checked but not
        // forwarded.
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra("msg_type", "upgrade");
        intent.putExtra("force_upgrade", isForceUpgrade);
        intent.putExtra("version_name", versionName);
        intent.putExtra("whats_new", whatsNew);
        // With a notification the activity opens only when the user taps it; otherwise it starts
        // at once, with NEW_TASK added for non-Activity contexts.
        if (shouldShowNotification) {
            showUpgradeNotification(context, msg, intent, FileManagerActivity.class);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityFromContext(context, intent);
        }
    }

    public static boolean isReservedKey(String key) {
        return reservedKeys.contains(key);
    }

    private static void showUpgradeNotification(Context context, RemoteMessage msg, Intent intent, Class<?> home) {
        String title = "";
        String content = "";
        RemoteMessage.Notification notification = msg.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            content = notification.getBody();
        }

        // Without both a title and a body in the message's notification part, no notification is
        // posted and the upgrade intent is dropped.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // addParentStack adds the manifest parents of the given class, so Back from the opened
        // screen goes through them rather than leaving the app.
        taskStackBuilder.addParentStack(home);
        taskStackBuilder.addNextIntent(intent);

        int pendingIntentFlag = ActivityNavigator.getPendingIntentFlags();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later upgrade
        // message replaces the extras of the earlier one.
        PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(0, pendingIntentFlag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification firebase cloud msg")
                .setDefaults(-1)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O (8.0) a notification must name an existing channel, so the channel is
        // created before notify; repeating the creation with the same id does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification firebase cloud msg", "Notification Firebase Cloud Msg", NotificationManager.IMPORTANCE_DEFAULT);
            if (null != manager) {
                manager.createNotificationChannel(channel);
            }
        }
        try {
            if (manager != null) {
                // The fixed id 1012 means a new upgrade notification replaces the one already
                // shown instead of stacking.
                manager.notify(1012, builder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the call, then starts the activity if the intent is not null.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
