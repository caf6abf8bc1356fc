/*
 * Wraps a BroadcastReceiver for the legacy connectivity-change broadcast and passes changes to a
 * ConnectivityListener as a has-connectivity flag. The receiver is registered on the application
 * context, and each monitor tracks only the receiver from its latest register call.
 */
package com.adsdk.android.ads.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityMonitor {

    /**
     * Interface to monitor network connectivity change
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean hasConnectivity);
    }

    private ConnectivityReceiver receiver;
    private final Context appContext;

    public static class ConnectivityReceiver extends BroadcastReceiver {


        private final ConnectivityListener listener;
        private boolean lastState = false;
        /**
         * lastState stores the broadcast's no-connectivity flag, so true means offline and the
         * listener receives its negation.
         */
        private boolean firstEvent = true; // true until the first (sticky) event has been received

        public ConnectivityReceiver(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // The first broadcast is always delivered; later ones only on change, e.g. offline,
            // offline, online calls the listener with false, then true.
            if (firstEvent) {
                lastState = noConnectivity;
                firstEvent = false;
            } else {
                if (lastState == noConnectivity) {
                    // state unchanged
                    return;
                }
            }

            lastState = noConnectivity;
            listener.onConnectivityChanged(!noConnectivity);
        }
    }

    public ConnectivityMonitor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    public void unregister() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void register(ConnectivityListener listener) {
        receiver = new ConnectivityReceiver(listener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(receiver, filter);
    }


}
