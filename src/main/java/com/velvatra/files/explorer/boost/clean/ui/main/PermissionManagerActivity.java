/*
 * Shows three permission rows: all-files storage, usage access with overlay, and notification
 * listener. Each row has a status icon and a button that is hidden once the permission holds. A
 * button sends the user to a system settings screen and starts polling through a Handler, with one
 * message code per check: 0 notification listener, 1 storage, 2 usage access, 3 device overlay, 4
 * standard overlay. When a poll sees the grant it relaunches this activity, and onResume redraws
 * the rows. Pending polls are dropped on create, new intent and activity result, and all messages
 * are removed before destroy.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;
import app.util.EventLogger;

import com.bytedance.R;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.service.NotificationMonitorService;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class PermissionManagerActivity extends BasePermissionActivity implements PermissionHelper.PermissionCallbacks {
    private ImageView closeButton;

    private ImageView allFilesIcon;
    private TextView allFilesButton;

    private ImageView usageAccessIcon;
    private TextView usageAccessButton;

    private ImageView notificationIcon;
    private TextView notificationButton;

    /**
     * Created with the activity on the thread that constructs it, so polls run on that thread; it
     * holds the activity only weakly.
     */
    private PermissionHandler handler = new PermissionHandler(this);

    /**
     * Removes every polling code so an older poll cannot relaunch the screen after the user has
     * come back.
     */
    private void cancelPendingChecks() {
        cancelNotificationCheck();
        cancelAllFilesCheck();
        cancelStorageCheck();
        cancelFinalCheck();
        cancelUsageCheck();
        cancelSettingsCheck();
    }

    private void cancelNotificationCheck() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void cancelFinalCheck() {
        if (handler != null) {
            handler.removeMessages(4);
        }
    }

    private void cancelSettingsCheck() {
        if (handler != null) {
            handler.removeMessages(5);
        }
    }

    private void cancelStorageCheck() {
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    /**
     * Each post method sends only when no message with that code is queued. At most one poll per
     * code is pending, so repeated clicks do not stack timers.
     */
    private void postFinalCheck(long delay) {
        if (!handler.hasMessages(4)) {
            handler.sendEmptyMessageDelayed(4, delay);
        }
    }

    private void cancelAllFilesCheck() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    private void cancelUsageCheck() {
        if (handler != null) {
            handler.removeMessages(3);
        }
    }

    /** Polls the permission state while the user is on a system settings screen. */
    private static class PermissionHandler extends Handler {
        /**
         * Weak so a queued poll does not keep a finished activity alive; a poll that finds it gone
         * simply stops.
         */
        private WeakReference<PermissionManagerActivity> activityRef;

        public PermissionHandler(PermissionManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            PermissionManagerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (message.what) {

                // Example: tapping the notification button posts code 0 with no delay. While the
                // listener stays off it reposts every 50 ms. Once it is on, it starts the monitor
                // service on API 18 and above and relaunches the screen.
                case 0:
                    if (NotificationCleaner.getInstance().isListenerEnabled(activity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            NotificationMonitorService.startMonitor(activity);
                        }
                        activity.cancelNotificationCheck();
                        activity.restartSelf();
                    } else {
                        activity.postNotificationCheck(50L);
                    }
                    break;
                case 1:
                    if (PermissionHelper.hasStoragePermission(activity)) {
                        activity.cancelAllFilesCheck();
                        activity.restartSelf();
                    } else {
                        activity.postAllFilesCheck(50L);
                    }
                    break;
                case 2:
                    // Once usage access holds, the next missing piece decides the step: first the
                    // device overlay on MIUI, then the standard overlay with code 4 polling. Only
                    // when both hold does the screen relaunch. Code 2 polling ends in every
                    // granted branch.
                    if (AppUtils.hasUsageAccess(activity)) {
                        if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(activity)) {
                            activity.requestDeviceOverlay();
                        } else if (!PermissionHelper.canDrawOverlays(activity)) {
                            activity.requestOverlayPermission();
                            activity.postFinalCheck(0L);
                        } else {
                            activity.restartSelf();
                        }

                        activity.cancelStorageCheck();
                    } else {
                        activity.postUsageAccessCheck(50L);
                    }
                    break;
                case 3:
                    // When both overlay checks already pass, this only stops polling and does not
                    // relaunch.
                    if (DeviceUtils.canDrawOverlays(activity)) {
                        if (!PermissionHelper.canDrawOverlays(activity)) {
                            activity.requestOverlayPermission();
                            activity.postFinalCheck(50L);
                        }

                        activity.cancelUsageCheck();
                    } else {
                        activity.postUsageCheck(50L);
                    }
                    break;
                case 4:
                    // Reached after an overlay request; relaunches once the standard overlay
                    // permission holds, otherwise checks again in 50 ms.
                    if (PermissionHelper.canDrawOverlays(activity)) {
                        activity.cancelFinalCheck();
                        activity.restartSelf();
                    } else {
                        activity.postFinalCheck(50L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void postAllFilesCheck(long delay) {
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    private void postUsageAccessCheck(long delay) {
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, delay);
        }
    }

    private void postUsageCheck(long delay) {
        if (!handler.hasMessages(3)) {
            handler.sendEmptyMessageDelayed(3, delay);
        }
    }

    private void postNotificationCheck(long delay) {
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    /**
     * Starting this activity's own class brings the user back from a settings screen once a poll
     * sees a grant.
     */
    private void restartSelf() {
        Intent restartIntent = new Intent(this, PermissionManagerActivity.class);
        safeStartActivity(this, restartIntent);
    }

    private void updateAllFilesRow() {
        // Row views exist only after initUi runs setupViews; before that the update is skipped.
        if (allFilesButton == null) {
            return;
        }

        boolean granted = PermissionHelper.hasStoragePermission(this);
        if (granted) {
            allFilesButton.setVisibility(View.GONE);
            allFilesIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_all_files_granted);
        } else {
            allFilesButton.setVisibility(View.VISIBLE);
            allFilesIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_all_files_denied);
        }
    }

    private void updateUsageAccessRow() {
        if (usageAccessButton == null) {
            return;
        }

        // This row uses the combined check in hasStorageAccess, so it shows granted only when
        // usage access and any overlay permission that check requires all hold.
        boolean granted = hasStorageAccess(appContext);
        if (granted) {
            usageAccessButton.setVisibility(View.GONE);
            usageAccessIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_usage_access_granted);
        } else {
            usageAccessButton.setVisibility(View.VISIBLE);
            usageAccessIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_usage_access_denied);
        }
    }

    private void updateNotificationRow() {
        if (notificationButton == null) {
            return;
        }

        boolean granted = NotificationCleaner.getInstance().isListenerEnabled(this);
        if (granted) {
            notificationButton.setVisibility(View.GONE);
            notificationIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_notification_granted);
        } else {
            notificationButton.setVisibility(View.VISIBLE);
            notificationIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_notification_denied);
        }
    }

    private void refreshAllRows() {
        updateAllFilesRow();
        updateUsageAccessRow();
        updateNotificationRow();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission_manager;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requirements depend on the device. Below Android 9, usage access alone is enough. From
     * Android 9, the standard overlay check is added. On MIUI, at any version, both overlay checks
     * are required. Example: on Android 9 outside MIUI, usage access without overlay gives false.
     */
    public static boolean hasStorageAccess(Context context) {
        boolean res;
        if (DeviceUtils.isMiuiDevice()) {
            res = AppUtils.hasUsageAccess(context)
                    && PermissionHelper.canDrawOverlays(context)
                    && DeviceUtils.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            res = AppUtils.hasUsageAccess(context)
                    && PermissionHelper.canDrawOverlays(context);
        } else {
            res = AppUtils.hasUsageAccess(context);
        }

        return res;
    }

    /**
     * Returns 0 to 3, one per row currently granted, using the same checks the rows use.
     */
    public static int countGrantedPermissions(Context context) {
        int count = 0;

        if (hasStorageAccess(context)) {
            count++;
        }

        if (NotificationCleaner.getInstance().isListenerEnabled(context)) {
            count++;
        }


        if (PermissionHelper.hasStoragePermission(context)) {
            count++;
        }

        return count;
    }


    private void setupViews() {
        // Close
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All files access
        View allFilesViewGroup = findViewById(R.id.r_files);
        // The three rows share child ids, so each is looked up inside its own row group rather
        // than from the activity.
        TextView allFilesTitle = allFilesViewGroup.findViewById(R.id.tv_title);
        allFilesIcon = allFilesViewGroup.findViewById(R.id.iv_icon);
        TextView allFilesText = allFilesViewGroup.findViewById(R.id.tv_text);
        allFilesButton = allFilesViewGroup.findViewById(R.id.tv_button);

        // Titles go through Html.fromHtml, so their strings may hold markup.
        allFilesTitle.setText(Html.fromHtml(getResources().getString(R.string.permission_title_files)));
        allFilesText.setText(R.string.permission_text_files);
        allFilesButton.setText(R.string.permission_button);

        allFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReadWriteStorage();
            }
        });

        // Usage access
        View usageAccessViewGroup = findViewById(R.id.r_usage_access);
        TextView usageAccessTitle = usageAccessViewGroup.findViewById(R.id.tv_title);
        usageAccessIcon = usageAccessViewGroup.findViewById(R.id.iv_icon);
        TextView usageAccessText = usageAccessViewGroup.findViewById(R.id.tv_text);
        usageAccessButton = usageAccessViewGroup.findViewById(R.id.tv_button);

        usageAccessTitle.setText(Html.fromHtml(getResources().getString(R.string.permission_title_storage)));
        usageAccessText.setText(R.string.permission_text_storage);
        usageAccessButton.setText(R.string.permission_button);

        usageAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through what is missing in order. It opens usage access settings when that
                // access is missing and the screen exists. Otherwise it tries the MIUI overlay,
                // then the standard overlay with code 4 polling. If usage access is missing but
                // its settings screen is unavailable, the click falls through to the overlay
                // steps.
                if (!AppUtils.hasUsageAccess(appContext) && AppUtils.isUsageAccessSettingAvailable(appContext)) {
                    openUsageAccessSettings();
                } else if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(appContext)) {
                    requestDeviceOverlay();
                } else if (!PermissionHelper.canDrawOverlays(appContext)) {
                    requestOverlayPermission();
                    postFinalCheck(0L);
                }
            }
        });

        View notificationViewGroup = findViewById(R.id.r_notification);
        TextView notificationTitle = notificationViewGroup.findViewById(R.id.tv_title);
        notificationIcon = notificationViewGroup.findViewById(R.id.iv_icon);
        TextView notificationText = notificationViewGroup.findViewById(R.id.tv_text);
        notificationButton = notificationViewGroup.findViewById(R.id.tv_button);

        notificationTitle.setText(Html.fromHtml(getResources().getString(R.string.notification)));
        notificationText.setText(R.string.permission_text_storage_notification);
        notificationButton.setText(R.string.permission_button);

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling starts at once and repeats every 50 ms until the listener is enabled.
                NotificationCleaner.getInstance().openListenerSettings(PermissionManagerActivity.this);
                postNotificationCheck(0L);
            }
        });
    }

    /**
     * Only logs an analytics event for the outcome; nothing is stored.
     */
    private void saveStorageState(boolean granted) {
        if (granted) {
            EventLogger.logEvent(appContext, "actual_storage_access_allow");
        } else {
            EventLogger.logEvent(appContext, "Auth_actual_write_read_storage_refuse");
        }
    }

    @Override
    public void initUi() {
        setupViews();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        if (handler != null) {
            // A null token removes every pending poll, so no queued message can relaunch the
            // screen once it is being destroyed.
            handler.removeCallbacksAndMessages(null);
        }

        if (closeButton != null) {
            // Clearing listeners drops the anonymous classes' references to this activity.
            closeButton.setOnClickListener(null);
        }

        if (allFilesButton != null) {
            allFilesButton.setOnClickListener(null);
        }

        if (usageAccessButton != null) {
            usageAccessButton.setOnClickListener(null);
        }

        if (notificationButton != null) {
            notificationButton.setOnClickListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper with this activity as the PermissionCallbacks
        // receiver.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Refreshes all rows and logs a grant whatever the request code.
        refreshAllRows();
        saveStorageState(true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The flag is written only for a permanent denial and is not cleared anywhere here.
        if (PermissionHelper.isPermanentlyDenied(this, perms)) {
            PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
        }

        saveStorageState(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from a started activity ends any polling, whatever the request code.
        cancelPendingChecks();

        // For these two request codes the storage result is logged. The row is updated only on
        // grant, since onResume redraws all rows anyway.
        if (requestCode == 1001 || requestCode == 1992) {
            boolean granted = PermissionHelper.hasStoragePermission(this);
            saveStorageState(granted);
            if (granted) {
                updateAllFilesRow();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no queued polls on this instance's handler.
        cancelPendingChecks();
    }

    private void requestDeviceOverlay() {
        // After opening the device overlay screen and showing a notice, polls code 3 at once.
        DeviceUtils.openOverlaySettings(this);
        NoticeHelper.getInstance().showPermissionNotice(this);

        postUsageCheck(0L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the relaunch intent instead of the first one.
        setIntent(intent);

        cancelPendingChecks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on each resume, including after the user leaves a settings screen.
        refreshAllRows();
    }

    private void openUsageAccessSettings() {
        // If anything in this block throws, the toast and the code 2 poll after the start are
        // skipped and the error is dropped.
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and the recent tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            safeStartActivity(this, intent);
            NoticeHelper.getInstance().showToast(appContext, getResources().getString(R.string.usage_access_alert, getResources().getString(R.string.app_name)));
            postUsageAccessCheck(0L);
        } catch (Exception ignored) {
        }
    }

    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing; any other intent is started directly with no catch around
        // it.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
