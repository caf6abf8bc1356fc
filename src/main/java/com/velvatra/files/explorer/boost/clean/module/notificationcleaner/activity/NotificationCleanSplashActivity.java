package com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

/**
 * Opened from the cleaner's reminder notification and its auto-launch: hands on to the
 * notification cleaner (its list, or the listener-access guide when access is missing).
 */
public class NotificationCleanSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.openNotificationCleaner(this);
        finish();
    }
}
