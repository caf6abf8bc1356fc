/*
 * Builds and posts the persistent tool notification as a custom RemoteViews layout. It shows a
 * memory-usage ring drawn into a bitmap, a percent label and a flashlight icon for the torch
 * state, with click actions for junk cleaning and the flashlight. The class is a lazily created
 * singleton whose Context sits in a static field set by init, which must run before views are
 * built or managers looked up. showNotification posts buildNotification's result; every call
 * rebuilds the views with fresh memory and torch state.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.flashlight.control.FlashlightManager;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CircleProgressView;

public class NotificationHelper {
    /**
     * Read by every method that builds views or looks up managers; null until init sets it.
     */
    private static Context context;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NotificationHelper instance;
    private NotificationManager notificationManager = null;
    private NotificationManagerCompat compatManager;
    /**
     * Scene ordinals reused as PendingIntent request codes, 10 for junk and 11 for flashlight, so
     * the two click actions stay distinct PendingIntents.
     */
    private static final int junkToolType = OutOfAppScene.JUNK_TOOL_NOTI.ordinal();
    private static final int flashToolType = OutOfAppScene.FLASH_TOOL_NOTI.ordinal();

    private NotificationHelper() {
    }

    // Lays out an off-screen progress view with the current memory usage
    private void drawPercentView(RemoteViews remoteViews, int size, int knob) {
        // The bitmap is a snapshot: the percentage is read once here, so the ring only changes
        // when the notification is rebuilt.
        CircleProgressView circleProgressView = new CircleProgressView(context);
        circleProgressView.setSize(size, size);
        // knob becomes the circle's left offset. buildNotification passes 0 for the plain layout
        // and the circle_left dimension on API 31 and up.
        circleProgressView.setCircleLeft(knob);
        circleProgressView.measure(size, size);
        circleProgressView.layout(0, 0, size, size);
        circleProgressView.setDrawingCacheEnabled(true);
        circleProgressView.setPercent(AppUtils.getMemoryUsagePercent(context));
        remoteViews.setImageViewBitmap(R.id.boost_image_view, circleProgressView.getDrawingCache());
    }

    /**
     * Each call creates a fresh RemoteViews for the given layout and wires the same toggles and
     * click actions, so the small and big layouts behave alike.
     */
    private RemoteViews buildRemoteViews(int layoutId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        bindToggles(remoteViews);
        bindJunkAction(remoteViews);
        bindFlashlightAction(remoteViews);
        return remoteViews;
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private void bindFlashlightAction(RemoteViews remoteViews) {
        Intent intent = NotificationIntents.buildShortcutIntent(context, "com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_FLASHLIGHT");
        if (intent == null) {
            return;
        }
        PendingIntent pendingIntent;
        // The shortcut intent carries this extra to say whether it targets an activity or a
        // broadcast receiver, and the PendingIntent type must match that target.
        boolean isActivity = intent.getBooleanExtra("target_activity", false);
        if (isActivity) {
            pendingIntent = PendingIntent.getActivity(context, flashToolType, intent, ActivityNavigator.getPendingIntentFlags());
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, flashToolType, intent, ActivityNavigator.getPendingIntentFlags());
        }
        intent.removeExtra("target_activity");
        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.layout_flash, pendingIntent);
        }
    }

    private void bindJunkAction(RemoteViews remoteViews) {
        Intent intent = NotificationIntents.buildShortcutIntent(context, "com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_JUNK");
        if (intent == null) {
            return;
        }
        // Tapping the ring image opens the junk flow through the JUNK_TOOL_NOTI notification
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, junkToolType, intent, ActivityNavigator.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.boost_image_view, pendingIntent);
    }

    /**
     * Stores the Context used by every later build and manager lookup; a later call replaces it.
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    private void bindToggles(RemoteViews remoteViews) {
        PreferenceStore.getInstance().getBoolean("pref_notification_notification_boost_warn", true);
        // The percent label shows unless the junk warning preference is switched off; the default
        // is on.
        boolean showPrompt = PreferenceStore.getInstance().getBoolean("pref_notification_notification_junk_warn", true);
        if (showPrompt) {
            remoteViews.setViewVisibility(R.id.boost_percent_text_view, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.boost_percent_text_view, View.GONE);
        }
        FlashlightManager torchManager = FlashlightManager.getInstance(context);
        // The icon reflects the torch state at build time only.
        boolean isOn = torchManager.isFlashOn();
        if (isOn) {
            remoteViews.setImageViewResource(R.id.flash_image_view, R.drawable.ic_flash_on);
        } else {
            remoteViews.setImageViewResource(R.id.flash_image_view, R.drawable.ic_flash_off);
        }
    }

    public void showNotification() {
        try {
            // Id 1 is fixed, so each call replaces the earlier notification rather than adding
            // another; exceptions while posting are logged.
            getNotificationManager().notify(1, this.buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Notification buildNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            RemoteViews remoteViews = buildRemoteViews(R.layout.main_notification_remote_replace_61);
            int size = context.getResources().getDimensionPixelSize(R.dimen.notification_percent_size_new);
            drawPercentView(remoteViews, size, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "FILE_SECURITY_TOOL_NEW")
                    .setSmallIcon(R.drawable.ic_tush_file_tool_logo)
                    .setContentTitle("")
                    .setContentText("")
                    .setContent(remoteViews)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(0)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // Channels exist only from API 26, and this channel id must match the one given to the
            // builder. Any channel with the older id FILE_SECURITY_TOOL is deleted first, so it
            // does not linger beside the new low-importance, silent, badge-less channel.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "FILE_SECURITY_TOOL_NEW",
                        "FileSecurityTool",
                        NotificationManager.IMPORTANCE_LOW
                );
                channel.setSound(null, null);
                channel.setShowBadge(false);
                for (NotificationChannel channel1 : getNotificationManager().getNotificationChannels()) {
                    if ("FILE_SECURITY_TOOL".equals(channel1.getId())) {
                        getNotificationManager().deleteNotificationChannel("FILE_SECURITY_TOOL");
                    }
                }
                getNotificationManager().createNotificationChannel(channel);
            }
            // API 31 and up get a separate big layout. The ring is redrawn on both views with the
            // circle_left offset and the circle_left_size, replacing the bitmap drawn above at the
            // default size. Below 31, one RemoteViews serves as both the collapsed and the
            // expanded content.
            if (sdkVersion >= 31) {
                RemoteViews bigView = buildRemoteViews(R.layout.main_notification_remote_replace_big_61);
                int circleLeft = context.getResources().getDimensionPixelSize(R.dimen.circle_left);
                int circleSize = context.getResources().getDimensionPixelSize(R.dimen.circle_left_size);
                drawPercentView(remoteViews, circleSize, circleLeft);
                drawPercentView(bigView, circleSize, circleLeft);
                builder.setCustomBigContentView(bigView);
            } else {
                builder.setCustomBigContentView(remoteViews);
            }
            // Any exception while building is logged and null is returned, so callers receive a
            // null Notification.
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version; TargetApi
     * only silences lint.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationManagerCompat getCompatManager() {
        if (compatManager == null) {
            compatManager = NotificationManagerCompat.from(context);
        }
        return compatManager;
    }
}
