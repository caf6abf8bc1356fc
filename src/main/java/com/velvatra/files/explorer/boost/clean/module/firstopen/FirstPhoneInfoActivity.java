/*
 * Plays the first-launch info scan and stops it partway to obtain storage access before letting it
 * finish. The scan view pauses at stage 4. The pause callback then asks for all-files access on
 * Android 11 and later, or the runtime storage permission on Android 6 to 10, or nothing on older
 * versions. Every route, including refusal or skipping, ends with the scan started again. When the
 * scan finishes, the activity cancels its animation and returns result 102 with a new-user extra,
 * which the start screen reads for request 101.
 */
package com.velvatra.files.explorer.boost.clean.module.firstopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.firstopen.view.FirstOpenInfoView;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.StoragePermissionUtils;

import java.util.List;

import app.util.EventLogger;

public class FirstPhoneInfoActivity extends BasePermissionActivity implements PermissionHelper.PermissionCallbacks {

    private LottieAnimationView animationView;
    private FirstOpenInfoView openInfoView;
    /**
     * True when the activity was recreated from saved state. In that case the permission step is
     * skipped and result 1001 no longer restarts the scan.
     */
    private boolean restoredState;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_open_info;
    }

    /** 权限授予时的回调 */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; the scan is resumed in onRequestPermissionsResult.
        EventLogger.logEvent3(getApplicationContext(), "actual_storage_access_allow");
    }

    /** 请求存储权限 */
    private void requestStoragePermission() {
        // A recreated activity goes straight to scanning without prompting again.
        if (restoredState) {
            openInfoView.startScan();
        } else {
            // 根据Android版本选择适当的权限请求方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ 需要所有文件访问权限
                if (StoragePermissionUtils.isStorageAccessGranted()) {
                    // 已授予权限，开始扫描
                    openInfoView.startScan();
                } else {
                    // 未授予权限，提示用户授予所有文件访问权限
                    showPermissionDialog();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6+ 请求存储权限
                PermissionHelper.requestStoragePermission(this);
                // The outcome comes back through onRequestPermissionsResult, which resumes the
                // scan.
                EventLogger.logEvent3(this, "Auth_actual_write_read_storage_show");
            } else {
                openInfoView.startScan();
            }
        }
    }

    @Override
    public void initUi() {
        this.animationView = findViewById(R.id.animation_view);
        this.openInfoView = findViewById(R.id.first_open_info_view);
        // The scan stops at stage 4 and calls onPaused, which starts the permission step.
        openInfoView.setPauseScanStage(4);
        openInfoView.setListener(new FirstOpenInfoView.StageListener() {
            @Override
            public void onPaused() {
                requestStoragePermission();
            }

            @Override
            public void onFinished() {
                stopAnimationAndFinish();
            }
        }, "");
    }

    /** 授权被拒绝时的回调 */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        EventLogger.logEvent3(getApplicationContext(), "Auth_actual_write_read_storage_refuse");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the code the grant button passes to requestAllFilesAccess. The scan resumes
        // whether or not access was actually granted.
        if (requestCode == 1001) {
            if (!restoredState) {
                openInfoView.startScan();
            }
        }
    }

    /** 显示权限设置对话框 */
    private void showPermissionDialog() {
        if (isFinishing()) return;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        // Not cancelable, so back and outside taps cannot close it; only skip or grant do, and
        // both lead to the scan resuming.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.bottomDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        dialog.setCancelable(false);

        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        // The tip string contains HTML markup, which is rendered as styled text.
        tvContent.setText(Html.fromHtml(getString(R.string.scan_manage_all_file_permission_tips)));

        TextView skip = dialogView.findViewById(R.id.tv_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Skipping continues the scan without all-files access.
                openInfoView.startScan();
            }
        });
        TextView grant = dialogView.findViewById(R.id.tv_grant_now);
        grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The scan resumes when result 1001 arrives in onActivityResult.
                StoragePermissionUtils.requestAllFilesAccess(FirstPhoneInfoActivity.this, 1001);
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Zero padding plus match-parent width lets the dialog span the full screen width at
            // the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.AppTheme_FullScreenDialogStyle_Animation);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        // Checked again because the activity may have begun finishing while the dialog was built.
        // A failure to show is ignored and leaves the scan paused.
        if (!isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private void stopAnimationAndFinish() {
        if (animationView != null) {
            // Listeners are removed before cancelling so none of them reacts to the cancel.
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
        }
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
        }
    }

    /** 启动首次信息页面 */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FirstPhoneInfoActivity.class);
        // Only an Activity can start for a result, and request 101 is what FirstStartActivity
        // checks in onActivityResult.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 101);
        } else {
            // 非Activity的Context启动时需要添加此标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When launched this way, no result returns to the caller.
            context.startActivity(intent);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_new_user_boost", true);
        // 102 tells FirstStartActivity to open the first-feature screen instead of the splash
        // route.
        setResult(102, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null saved state means a recreation, not a first entry.
        restoredState = savedInstanceState != null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The scan resumes after every permission result, whatever the request code or outcome, so
        // a refusal does not stall the first-launch flow.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 分发权限请求结果
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);

        // 开始扫描
        openInfoView.startScan();
    }
}
