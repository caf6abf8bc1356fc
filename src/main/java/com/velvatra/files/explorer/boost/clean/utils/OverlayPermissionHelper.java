/*
 * Lazily creates one shared helper that holds the application context. show adds a text view as an
 * overlay window anchored to the bottom of the screen, then posts its removal to the main looper
 * five seconds later. If the window cannot be added, the hint is skipped and no removal is
 * scheduled.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * A short floating hint drawn over the usage-access settings screen that the app manager opens,
 * telling the user what to switch on. It removes itself after a few seconds.
 */
public class OverlayPermissionHelper {

    private static OverlayPermissionHelper instance;

    private final Context context;

    private OverlayPermissionHelper(Context context) {
        // The application context is kept so that the singleton does not hold on to whichever
        // activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized OverlayPermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayPermissionHelper(context);
        }
        return instance;
    }

    public void show() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView hint = new TextView(context);
        hint.setText(context.getString(R.string.usage_access_alert, context.getString(R.string.app_name)));
        // Android 8 and later need TYPE_APPLICATION_OVERLAY for app overlays, and older versions
        // use TYPE_PHONE. The not-focusable and not-touchable flags let taps pass through to the
        // settings screen beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        try {
            // addView throws without the draw-over-apps permission; the hint is then simply not
            // shown.
            windowManager.addView(hint, params);
        } catch (Exception e) {
            return;
        }
        // Each call to show adds its own view and schedules its own removal, 5000 ms later on the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> windowManager.removeView(hint), 5000);
    }
}
