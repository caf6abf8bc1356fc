/*
 * Base activity that sets the subclass layout, tints the status bar and then calls initUi. It also
 * asks for the draw-over-apps permission and detects the grant. ensurePermissions opens the
 * matching settings screen and starts a handler poll, which calls onPermissionGranted with code
 * 1003 once the check passes. Destruction is tracked in its own flag: markDestroyed drops pending
 * polls and dismisses the tip dialog, and isDestroyed also reports finishing activities. A
 * one-time call tip dialog is shown only when the phone and overlay permissions are present.
 */
package com.velvatra.files.explorer.boost.clean.superclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.utils.StatusBarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtils;
import app.util.EventLogger;

public abstract class BasePermissionActivity extends AppCompatActivity {

    /**
     * The first two are handler message codes. 1003 is never sent as a message and is only passed
     * to onPermissionGranted as the request code.
     */
    private static final int MSG_CHECK_STORAGE_DIALOG_DISMISS = 1001;
    private static final int MSG_CHECK_OVERLAY_DIALOG_DISMISS = 1002;
    private static final int MSG_PERMISSION_FINISH_DIALOG_DISMISS = 1003;

    // Polls the overlay permission state until it is granted.
    private static final class PermissionHandler extends Handler {

        /**
         * The weak reference keeps queued delayed messages from holding a closed activity in
         * memory.
         */
        private WeakReference<BasePermissionActivity> activityRef;

        public PermissionHandler(BasePermissionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePermissionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Each check re-posts itself every 50 ms until it passes or the activity is destroyed,
            // so polling can run as long as the permission stays off.
            switch (msg.what) {
                case MSG_CHECK_STORAGE_DIALOG_DISMISS:
                    if (PermissionHelper.canDrawOverlays(activity)) {
                        notifyGranted(activity);
                    } else {
                        activity.postStorageCheck(50);
                    }
                    break;
                case MSG_CHECK_OVERLAY_DIALOG_DISMISS:
                    if (DeviceUtils.canDrawOverlays(activity)) {
                        notifyGranted(activity);
                    } else {
                        activity.postOverlayCheck(50);
                    }
                    break;
                default:
                    break;
            }
        }

        private void notifyGranted(BasePermissionActivity a) {
            // The list is empty and the code is 1003, so subclasses can tell this grant apart from
            // storage results, which arrive with 1001.
            a.onPermissionGranted(MSG_PERMISSION_FINISH_DIALOG_DISMISS, new ArrayList<String>());
        }
    }

    /**
     * Set to the activity itself in onCreate, not the application context, and null before that.
     */
    public Context appContext;
    /**
     * True only between onResume and onPause.
     */
    public boolean resumed = false;
    public boolean destroyed;
    public StatusBarHelper statusBarHelper;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    private final PermissionHandler handler = new PermissionHandler(this);
    /**
     * At most one tip dialog is tracked; showCallTip dismisses the old one before replacing it.
     */
    private AlertDialog tipDialog;

    public abstract int getLayoutResId();

    public abstract void initUi();

    private void markDestroyed() {
        destroyed = true;
        // Passing null removes every pending check, which stops both polls for good.
        handler.removeCallbacksAndMessages(null);
        dismissTipDialog();
        onBeforeDestroy();
    }

    protected void onBeforeDestroy() {
    }


    /**
     * Requests the overlay permission when it is missing and starts polling for the result.
     */
    protected void ensurePermissions() {
        // The MIUI check comes first. On API 29 and above a non-MIUI device, or a MIUI device that
        // already has the overlay, falls to the second check. Below API 29 on a non-MIUI device,
        // or when the permission is already granted, nothing happens.
        if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(this)) {
            requestStorageAccess();
            // A delay of 0 runs the first check on the next looper pass, and failed checks then
            // re-post after 50 ms.
            postOverlayCheck(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionHelper.canDrawOverlays(this)) {
            requestOverlayPermission();
            postStorageCheck(0);
        }
    }

    private boolean isPreAndroid10() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    public boolean tryShowCallTip() {
        // Without the required permissions this returns false and leaves the preferences
        // unchanged.
        if (!hasRequiredPermissions()) {
            return false;
        }

        showCallTip();
        return true;
    }

    private void showCallTip() {
        // The flag defaults to true and is cleared below before the dialog shows, so the tip
        // appears once and later calls return here.
        if (!PreferenceStore.getInstance().getBoolean("pref_bool_call_result_enable_tip", true)) {
            return;
        }
        PreferenceStore.getInstance().putBoolean("pref_key_call_to_remind", true);
        PreferenceStore.getInstance().putBoolean("pref_bool_call_result_enable_tip", false);
        // Dismisses any earlier tip first so the field never loses track of a showing dialog.
        dismissTipDialog();
        tipDialog = DialogUtils.showLottieDialog(this, new DialogUtils.LottieCloseListener() {
            @Override
            public void onCloseClick() {
            }
        });
        // This uses the overridden isDestroyed, so a finishing activity also skips show(). The
        // null check covers a helper that returns no dialog.
        if (!isDestroyed() && tipDialog != null) {
            tipDialog.show();
        }
    }

    /**
     * Checks the phone permissions and the overlay permission needed to show the call tip.
     *
     * @return true if all permissions granted, otherwise false.
     */
    public boolean hasRequiredPermissions() {
        // The checks run in order: phone permissions, then the MIUI overlay check, then the API
        // level. With phone permissions granted on a non-MIUI device, API 28 returns true without
        // an overlay check, and API 29 returns the overlay state.
        if (!PermissionHelper.hasPermissions(this, PermissionGroups.PHONE_PERMISSIONS)) {
            return false;
        }
        if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(this)) {
            return false;
        }
        return isPreAndroid10() || PermissionHelper.canDrawOverlays(this);
    }

    public void postStorageCheck(long delay) {
        // The hasMessages guard keeps at most one pending check of each kind, so repeated calls
        // cannot stack parallel polls.
        if (!handler.hasMessages(MSG_CHECK_STORAGE_DIALOG_DISMISS)) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_STORAGE_DIALOG_DISMISS, delay);
        }
    }

    public void postOverlayCheck(long delay) {
        if (!handler.hasMessages(MSG_CHECK_OVERLAY_DIALOG_DISMISS)) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_OVERLAY_DIALOG_DISMISS, delay);
        }
    }

    public void requestStorageAccess() {
        DeviceUtils.openOverlaySettings(this);
        NoticeHelper.getInstance().showPermissionNotice(this);
    }

    public void requestOverlayPermission() {
        try {

            // Opens the system overlay screen for this package. The two flags keep that screen out
            // of the back stack and the recents list.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:com.velvatra.files.explorer.boost.clean"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            // Non-MIUI devices get a swipe-tip toast, and MIUI devices get the permission notice
            // instead.
            if (!DeviceUtils.isMiuiDevice()) {
                NoticeHelper.getInstance().showToast(appContext,
                        getResources().getString(R.string.permission_fragment_swipe_tip));
            } else {
                NoticeHelper.getInstance().showPermissionNotice(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionHelper.openAppSettings(this);
        }
    }

    public void requestReadWriteStorage() {
        PermissionHelper.requestStoragePermission(this);
        EventLogger.logEvent3(this, "Auth_actual_write_read_storage_show");
    }

    /**
     * The next three empty hooks are for subclasses. Storage results arrive with code 1001 from
     * BaseStoragePermissionFragment, and the overlay grant arrives with 1003.
     */
    public void onPermissionsChecked() {
    }

    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    public void applyStatusBarColor() {
        // This needs statusBarHelper to exist; onCreate calls it only after creating the helper.
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.theme_primary));
    }

    protected void openScreen(Class<?> activityClass) {
        openScreenWithExtras(activityClass, null);
    }

    protected void openScreenWithExtras(Class<?> activityClass, Bundle extras) {
        // appContext is this activity, so the screen starts from the activity rather than from an
        // application context.
        Intent intent = new Intent(appContext, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public boolean isDestroyed() {
        // A finishing activity also reports destroyed, so callers treat it as already gone.
        return destroyed || isFinishing();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        // A resource id of 0 means the subclass sets its own content, so setContentView is
        // skipped.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }

        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.init(true);
        applyStatusBarColor();

        // Runs last, so subclasses see both the content view and the tinted status bar.
        initUi();
    }

    @Override
    protected void onDestroy() {
        // Pending polls and the dialog are cleared before the framework tears the activity down.
        markDestroyed();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
