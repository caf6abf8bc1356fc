/*
 * Persists one captured notification through the cleaner's storeNotification;
 * handleNewNotification hands it to the shared executor so the repository write stays off the main
 * thread.
 */
package com.velvatra.files.explorer.boost.clean.notification.manager;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

class NotificationSaveTask implements Runnable {
    final NotificationCleaner cleaner;
    final NotificationData notificationData;

    NotificationSaveTask(NotificationCleaner cleaner, NotificationData notificationData) {
        this.cleaner = cleaner;
        this.notificationData = notificationData;
    }

    @Override
    public void run() {
        cleaner.storeNotification(notificationData);
    }
}
