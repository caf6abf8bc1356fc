/*
 * Checks that an upgrade data message posts a notification only for a newer version, and that
 * tapping it opens the main screen with the upgrade extras. Each test feeds the messaging service
 * a Firebase messaging intent carrying the message fields as extras, then reads the notification
 * posted under a fixed id.
 */
package com.velvatra.files.explorer.boost.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the data message as an intent, runs the service on it, idles the main looper so
     * posting finishes, and returns the notification with id 1012, or null if none was posted.
     */
    private Notification push(String versionCode) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("msg_type", "upgrade").putExtra("version_code", versionCode)
                .putExtra("version_name", "2.0").putExtra("whats_new", "Faster scans")
                .putExtra("gcm.notification.title", "Update").putExtra("gcm.notification.body", "Version 2.0 is out");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1012);
    }

    @Test
    public void upgradePushPostsANotificationThatOpensTheUpdateDialog() {
        Notification notification = push("200");
        // The notification's PendingIntent holds a stack of intents; the last one is the screen
        // that comes to the front.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        Intent main = opened[opened.length - 1];
        assertEquals(FileManagerActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("upgrade", main.getStringExtra("msg_type"));
        assertEquals("2.0", main.getStringExtra("version_name"));
    }

    @Test
    public void pushForAnOlderVersionPostsNothing() {
        // The same message with version code 126 instead of 200 must post no notification at all.
        assertNull(push("126"));
    }
}
