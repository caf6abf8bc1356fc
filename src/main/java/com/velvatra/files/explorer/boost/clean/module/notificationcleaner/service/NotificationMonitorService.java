/*
 * A notification listener service that feeds system notifications into the NotificationCleaner
 * singleton and carries out cleanup requests received over EventBus. onCreate reloads the stored
 * list and registers for events, and onDestroy clears the list and unregisters, so the
 * subscription lasts as long as the service. When the system connects the listener, active
 * notifications are loaded and a preference records that the cleaner has been enabled. Posted
 * notifications are then forwarded one at a time. listenerConnected tracks the connection and is
 * reset on disconnect or unbind.
 */
package com.velvatra.files.explorer.boost.clean.module.notificationcleaner.service;

import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;

import com.velvatra.files.explorer.boost.clean.model.ViewItem;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = 18)
public class NotificationMonitorService extends NotificationListenerService {
    private Context service;
    private boolean listenerConnected = false;

    /**
     * Any exception from startService is printed and swallowed, so the caller carries on.
     */
    public static void startMonitor(Context context) {
        try {
            Intent intent = new Intent(context, NotificationMonitorService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isListenerConnected() {
        return this.listenerConnected;
    }

    /**
     * 1 is START_STICKY, which asks the system to recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    public void onCreate() {
        super.onCreate();
        this.service = this;
        NotificationCleaner.getInstance().reloadNotifications();
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        NotificationCleaner.getInstance().clearNotificationList();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewItem entry) {
        if (entry.getType() == ViewItem.TYPE_CONTENT){
            NotificationCleaner.getInstance().cancelReminderNotification(this);
        } else {
            NotificationCleaner.getInstance().dismissNotification(this, entry.getItem());
        }
    }

    public void onListenerConnected() {
        this.listenerConnected = true;
        NotificationCleaner.getInstance().loadActiveNotifications(this);
        PreferenceStore.getInstance().putBoolean("pref_notification_cleaner_pre_enabled", true);
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        // The service field holds this instance, set in onCreate.
        NotificationCleaner.getInstance().onNotificationPosted((NotificationListenerService) this.service, sbn);
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    public void onListenerDisconnected() {
        this.listenerConnected = false;
    }

    public boolean onUnbind(Intent intent) {
        this.listenerConnected = false;
        return super.onUnbind(intent);
    }
}
