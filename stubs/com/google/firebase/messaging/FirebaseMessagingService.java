// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService
// (com.google.firebase:firebase-messaging). No push server reaches this machine; a
// com.google.firebase.MESSAGING_EVENT intent sent to the service (its String extras the data,
// gcm.notification.title/body the notification) is handed to onMessageReceived as a real
// delivery would be.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            String title = null;
            String body = null;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    if ("gcm.notification.title".equals(key)) {
                        title = (String) value;
                    } else if ("gcm.notification.body".equals(key)) {
                        body = (String) value;
                    } else if (!key.startsWith("google.") && !key.startsWith("gcm.")) {
                        data.put(key, (String) value);
                    }
                }
            }
            RemoteMessage.Notification notification =
                    title != null || body != null ? new RemoteMessage.Notification(title, body) : null;
            // onMessageReceived runs here on the main thread, as onStartCommand does, whereas
            // Firebase's own service delivers messages on a background thread.
            onMessageReceived(new RemoteMessage(data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
