/*
 * Opens the app's feature screens and builds the intents and flags used to reach them. Each open
 * method picks a target activity, sometimes choosing between a setup or intro screen and the main
 * screen based on a permission, a preference or a listener state. It adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity, then hands off to startActivityFromContext.
 * Notification-style launches all land on FileManagerActivity, with the notification marker and
 * type as extras. Small helpers test intent flags and give PendingIntent flags to callers
 * elsewhere.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.module.antivirus.AntivirusActivity;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.BigFileActivity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.SimilarPhotosActivity;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanActivity;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanSettingActivity;
import com.velvatra.files.explorer.boost.clean.module.rubbish.activity.RubbishCleanActivity;
import com.velvatra.files.explorer.boost.clean.module.rubbish.activity.RubbishPermissionGuidanceActivity;
import com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity.SafeBrowsingActivity;
import com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity.SafeBrowsingStarActivity;
import com.velvatra.files.explorer.boost.clean.module.screenshot.activity.ScreenShotActivity;
import com.velvatra.files.explorer.boost.clean.module.whatsappclean.activity.WhatsAppCleanActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.RecentFileActivity;
import com.safedk.android.utils.Logger;

import lib.ui.widget.toast.ToastUtil;

public class ActivityNavigator {

    /**
     * 清理垃圾页面
     */
    public static void openRubbishClean(Context context) {
        // A null context ends the call quietly, before any intent is built.
        if (context == null) {
            return;
        }
        Intent intent;
        // Without storage permission the user is sent to the guidance screen instead of the
        // cleaner, so the cleaner never opens without access.
        if (!PermissionHelper.hasStoragePermission(context)) {
            intent = new Intent(context, RubbishPermissionGuidanceActivity.class);
        } else {
            intent = new Intent(context, RubbishCleanActivity.class);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as a service or the application, so it is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * 通知 - 类型
     */
    public static void openFromNotificationType(Context context, int type) {
        // No null check or flag handling is needed here, because createNotificationIntent already
        // sets NEW_TASK, which lets the intent start from any context.
        startActivityFromContext(context, createNotificationIntent(context, type));
    }

    /**
     * 最近的文件
     */
    public static void openRecentFiles(Context context) {
        Intent intent = new Intent(context, RecentFileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * 安全浏览
     */
    public static void openSafeBrowsing(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        // The intro screen is shown until the preference "boolean_safe_browsing_START_clicked" is
        // true; after that the user goes straight to the main safe browsing screen.
        if (PreferenceStore.getInstance().getBoolean("boolean_safe_browsing_START_clicked", false)) {
            intent = new Intent(context, SafeBrowsingActivity.class);
        } else {
            intent = new Intent(context, SafeBrowsingStarActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * 截屏
     */
    public static void openScreenShot(Context context, boolean fromShortcuts) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // fromShortcuts travels as "extra_is_return_show_ad", so the screen can tell a shortcut
        // launch from an in-app one.
        intent.putExtra("extra_is_return_show_ad", fromShortcuts);
        startActivityFromContext(context, intent);
    }

    /**
     * 相似照片
     */
    public static void openSimilarPhotos(Context context) {
        // Same as the ad variant with the flag false, which marks an ordinary in-app launch.
        openSimilarPhotosWithAd(context, false);
    }

    /**
     * 相似照片
     */
    public static void openSimilarPhotosWithAd(Context context, boolean fromShortcuts) {
        Intent intent = new Intent(context, SimilarPhotosActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_is_return_show_ad", fromShortcuts);
        startActivityFromContext(context, intent);
    }

    /**
     * Antivirus
     */
    public static void openAntivirus(Context context) {
        Intent intent = new Intent(context, AntivirusActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * WhatsApp Cleaner
     */
    public static void openWhatsAppClean(Context context) {
        Intent intent = new Intent(context, WhatsAppCleanActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * Builds the intent a notification of the given type opens: FileManagerActivity with
     * "extra_from_notification" true and the type under "notificationtype".
     */
    public static Intent createNotificationIntent(Context context, int notificationType) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra("extra_from_notification", true);
        intent.putExtra("notificationtype", notificationType);
        // CLEAR_TASK only works together with NEW_TASK; the pair clears the app's existing task,
        // so FileManagerActivity becomes its new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public static boolean isMaskedFlagSet(Intent intent) {
        // True when the launch came from the recent-apps list, for example so a relaunch there is
        // not treated as a fresh notification tap.
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Subset test: with flags 0b0110 a mask of 0b0100 gives true, but a mask of 0b1100 gives
     * false, because the 0b1000 bit is missing.
     */
    private static boolean hasFlags(Intent intent, int flagMask) {
        // if 'flagMask' is fully subset of intent's flags
        return (intent.getFlags() & flagMask) == flagMask;
    }

    public static boolean hasFlagSet(Intent intent) {
        return hasFlags(intent, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * FLAG_UPDATE_CURRENT makes a matching PendingIntent take the newest extras. From Android 12
     * (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there; older
     * versions get FLAG_UPDATE_CURRENT alone.
     */
    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static void openFromScene(Context context, OutOfAppScene scene) {
        Intent intent = new Intent();
        // From an Activity, the current activity's extras are forwarded under "extra_bundle", and
        // the scene ordinal becomes the notification type. Reordering the OutOfAppScene constants
        // therefore changes the type values FileManagerActivity receives.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            intent.putExtra("extra_bundle", activity.getIntent().getExtras());
            intent.putExtra("extra_from_notification", true);
            intent.putExtra("notificationtype", scene.ordinal());
        } else {
            // From a non-Activity context no extras are added, only NEW_TASK, so
            // FileManagerActivity opens like a plain launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, FileManagerActivity.class);
        startActivityFromContext(context, intent);
    }

    /**
     * Any exception from the launch, such as having no activity to handle the intent, is caught.
     * The user then sees the no_app_to_open toast and the caller gets false; true means
     * startActivity returned normally.
     */
    public static boolean startActivitySafely(Activity activity, Intent intent) {
        try {
            startActivityFromActivity(activity, intent);
        } catch (Exception e) {
            ToastUtil.makeText(activity, activity.getResources().getString(R.string.no_app_to_open),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static void openBigFiles(Context context) {
        openBigFilesWithAd(context, false);
    }

    public static void openBigFilesWithAd(Context context, boolean fromShortcuts) {
        Intent intent = new Intent(context, BigFileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_is_return_show_ad", fromShortcuts);
        startActivityFromContext(context, intent);
    }

    public static void openNotificationCleaner(Context context) {
        Intent intent;
        // When the app's notification listener is enabled the cleaner opens directly; otherwise
        // the settings screen opens so it can be turned on.
        boolean enabled = NotificationCleaner.getInstance().isListenerEnabled(context);
        if (enabled) {
            intent = new Intent(context, NotificationCleanActivity.class);
        } else {
            intent = new Intent(context, NotificationCleanSettingActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * Logs the call, then starts the activity if the intent is not null.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Logs the call, then starts the activity if the intent is not null.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
