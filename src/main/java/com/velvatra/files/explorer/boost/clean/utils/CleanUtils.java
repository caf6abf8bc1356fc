/*
 * Builds a launcher shortcut whose intent is the navigator's notification intent tagged with the
 * safe-browsing scene ordinal, then asks the launcher to pin it under the fixed id
 * "safe_browsing".
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;

/**
 * Pins the safe-browsing launcher shortcut; its intent opens the app on the safe-browsing scene.
 */
public class CleanUtils {
    public static void createShortcut(Context context) {
        // Launchers that cannot pin shortcuts get no request; the method just returns.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = ActivityNavigator.createNotificationIntent(context, OutOfAppScene.SAFE_BROWSING_SHORTCUT.ordinal());
        // Shortcut intents must carry an action, so ACTION_VIEW is set on top of the navigator's
        // intent.
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "safe_browsing")
                .setShortLabel(context.getString(R.string.safe_browsing_shortcut_name))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher_round))
                .setIntent(intent)
                .build();
        // The null callback means the app is not told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
