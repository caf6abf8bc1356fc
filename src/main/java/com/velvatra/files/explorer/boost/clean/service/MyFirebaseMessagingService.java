/*
 * Receives Firebase Cloud Messaging messages and passes each one to
 * FirebaseMessageUtil.handleUpgradeMessage through a Handler. onMessageReceived is called on a
 * background thread, and the Handler moves the work onto the thread whose Looper it is bound to.
 * The handler holds the service only weakly, and onDestroy clears any pending messages.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.os.Handler;
import android.os.Message;

import com.velvatra.files.explorer.boost.clean.utils.FirebaseMessageUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Built during field initialization, so it binds to the Looper of the thread that creates the
     * service, which for Android services is the main thread.
     */
    private ServiceHandler handler = new ServiceHandler(this);

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped before teardown, so no queued message is handled after the
        // service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        remoteMessage.getNotification();

        // Hand the message over to the handler for processing
        Message msg = new Message();
        // 0 is the only what value handleMessage acts on. Any other value would be ignored.
        msg.what = 0;
        msg.obj = remoteMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String token) {
        storeToken(token);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    private void storeToken(String token) {
    }


    /**
     * Static and holding only a WeakReference, so queued messages do not keep the service alive.
     * If the service has already been collected, the message is silently dropped.
     */
    private static class ServiceHandler extends Handler {

        private final WeakReference<MyFirebaseMessagingService> serviceRef;

        public ServiceHandler(MyFirebaseMessagingService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFirebaseMessagingService service = serviceRef.get();
            if (service == null) {
                return;
            }
            if (msg.what == 0) {
                RemoteMessage m = (RemoteMessage) msg.obj;
                FirebaseMessageUtil.handleUpgradeMessage(service, m, true);
            }
        }
    }
}
