/*
 * Forwards package broadcasts to PackageService as a started service, copying the action, the
 * intent's data string and its replacing flag into extras. Broadcasts without a data string are
 * dropped, as is the app's own replacement broadcast.
 */
package com.velvatra.files.explorer.boost.clean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.service.PackageService;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The app's own replacement broadcast is ignored here; every other action goes on.
        if (!"android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            final String dataString = intent.getDataString();
            // Without a data string there is no package to report, so no service is started.
            if (!TextUtils.isEmpty(dataString)) {
                // startService can throw, for example when background service starts are refused;
                // the exception is swallowed and that broadcast is lost.
                try {
                    context.startService(
                            new Intent(context, PackageService.class)
                                    .putExtra("extra_action", action)
                                    .putExtra("extra_data_string", dataString)
                                    .putExtra("extra_is_replacing", intent.getBooleanExtra("android.intent.extra.REPLACING", false))
                    );
                } catch (Exception e) {
                }
            }
        }
    }
}
