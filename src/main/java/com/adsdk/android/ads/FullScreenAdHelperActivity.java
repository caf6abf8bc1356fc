/*
 * Provides an otherwise empty Activity that other code can close from outside in two ways. One is
 * to deliver an intent with the boolean extra "is_finish", which is checked both at creation and
 * in onNewIntent. The other is to send the ACTION_FINISH broadcast, which a receiver registered in
 * onCreate and removed in onDestroy listens for. The "tag" extra labels its debug log lines.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.adsdk.android.ads.amazon.AdLogger;

import java.lang.ref.WeakReference;

public class FullScreenAdHelperActivity extends Activity {

    private String tag;
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is set, so this comes first
        // after super.onCreate.
        requestWindowFeature(1);
        Intent intent = getIntent();
        this.tag = intent.getStringExtra("tag");
        // The receiver is registered even when the activity is finishing here, and onDestroy still
        // removes it.
        finishIfRequested();
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLogger.logDebugTagged(tag,"FullScreenAdHelperActivity destroy");
        unregisterFinishReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets finishIfRequested read the new intent's extra instead
        // of the launch intent's.
        setIntent(intent);
        finishIfRequested();
    }

    private void finishIfRequested() {
        if (getIntent().getBooleanExtra("is_finish", false)) {
            AdLogger.logDebugTagged(tag,"finish fullscreen ad helper activity.");
            finish();
        }
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oxsdk.intent.ACTION_FINISH");
        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            // Clearing the field means a second call skips unregisterReceiver, which throws for a
            // receiver that is not registered.
            finishReceiver = null;
        }
    }


    private static class FinishReceiver extends BroadcastReceiver {

        /**
         * The weak reference keeps the receiver from holding the activity in memory after it is
         * destroyed.
         */
        private final WeakReference<Activity> activityRef;

        public FinishReceiver(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.oxsdk.intent.ACTION_FINISH".equals(intent.getAction())) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

}
