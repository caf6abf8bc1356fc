/*
 * Full-screen guide that asks for the CAMERA permission for the flashlight. Its button requests
 * the permission with code 1000. If a previous denial was stored as permanent, it instead shows
 * error toast 1005 and opens the app settings. Results pass from onRequestPermissionsResult
 * through PermissionHelper.dispatchPermissionResult into onPermissionsGranted or
 * onPermissionsDenied, and a result with code 1992 re-checks CAMERA. Each of these outcomes
 * finishes the activity, calling AppUtils.initPermissionFlow first when the permission is held.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;

import java.util.List;

import app.util.EventLogger;

/**
 * 请求相机权限(手电筒)
 */

public class FlashLightPermissionRequestActivity extends BasePermissionActivity
        implements PermissionHelper.PermissionCallbacks {

    /**
     * NEW_TASK lets callers start the activity from a context that is not an activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FlashLightPermissionRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_flashlight_permissions_request;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> requestPermission) {
        // Runs the follow-up flow, then closes.
        AppUtils.initPermissionFlow(this);
        finish();
    }

    @Override
    public void initUi() {
        final View guideView = findViewById(R.id.flash_light_request_layout);
        ((TextView) findViewById(R.id.mid_layout_title)).setText(R.string.flash_light_request_title);
        ((TextView) findViewById(R.id.mid_layout_content)).setText(R.string.flash_light_request_content);
        View v = guideView.findViewById(R.id.item_1);
        TextView textView = v.findViewById(R.id.btn_green);
        textView.setText(R.string.flash_light_request_btn);
        CommonMaskView maskView = v.findViewById(R.id.rotate_ripple2);
        // Alpha 16 out of 255 keeps the ripple faint.
        maskView.setRippleColor(Color.argb(16, 41, 70, 210));
        maskView.scheduleStart();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once this flag is set, the button skips the system dialog and sends the user to
                // app settings.
                if (PreferenceStore.getInstance().getBoolean("boolean_camera_perm_permanently_denied", false)) {
                    NoticeHelper.getInstance().showErrorToast(FlashLightPermissionRequestActivity.this, 1005);
                    PermissionHelper.openAppSettings(FlashLightPermissionRequestActivity.this);
                } else {
                    PermissionHelper.requestPermissions(FlashLightPermissionRequestActivity.this, 1000, Manifest.permission.CAMERA);
                }
                // Hidden after either branch; it is never shown again, since each outcome finishes
                // the activity.
                guideView.setVisibility(View.INVISIBLE);
            }
        });
        ImageView closeAction = findViewById(R.id.home_top_bar_action);
        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The flag is stored only when isPermanentlyDenied returns true. The activity finishes on
     * every denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> requestPermission) {
        boolean permanentlyDenied = PermissionHelper.isPermanentlyDenied(this, requestPermission);
        if (permanentlyDenied) {
            // Read by the button handler on the next visit. Nothing in this activity clears it.
            PreferenceStore.getInstance().putBoolean("boolean_camera_perm_permanently_denied", true);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1992 is handled. The activity finishes whether or not CAMERA is held, and
        // initPermissionFlow runs only when it is.
        if (requestCode == 1992) {
            if (PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
                AppUtils.initPermissionFlow(this);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every creation, including recreation of the activity.
        EventLogger.logEvent3(this, "Auth_guide_flashlight_show");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper turns the raw arrays into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

}
