/*
 * Guides the user to grant storage access before junk cleaning, and logs each step as an analytics
 * event. Tapping the action button calls requestReadWriteStorage. The answer comes back either
 * through onActivityResult or, via PermissionHelper, through onPermissionsGranted and
 * onPermissionsDenied. On success the activity posts a StoragePermissionEvent, opens
 * RubbishCleanActivity and finishes; on refusal it logs the refusal and finishes.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.EventLogger;

public class RubbishPermissionGuidanceActivity extends BasePermissionActivity implements PermissionHelper.PermissionCallbacks {

	@Override
	public int getLayoutResId() {
		return R.layout.activity_rubbish_permission_guidance;
	}

	@Override
	public void initUi() {
		// The tip text and mask view are looked up inside the action button, not in the whole
		// layout.
		View rootView = findViewById(R.id.action_button);
		TextView guideTextView = rootView.findViewById(R.id.tip_text);
		guideTextView.setText(R.string.rubbish_permission_guide);
		CommonMaskView commonMaskView = rootView.findViewById(R.id.mask_view);
		// An alpha of 0x10 out of 0xff keeps the ripple faint.
		commonMaskView.setRippleColor(Color.argb(0x10, 0x29, 0x46, 0xd2));
		commonMaskView.scheduleStart();
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.logEvent(appContext, "Auth_guide_junk_clean_grant");
				requestReadWriteStorage();
			}
		});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionHelper, with this activity as the callbacks object.
		PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventLogger.logEvent(this, "Auth_guide_junk_clean_show");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back event is logged after the default back handling has run.
		EventLogger.logEvent(this,"Auth_guide_junk_clean_back");
	}

	@Override
	protected void onActivityResult(int req, int result, Intent data) {
		super.onActivityResult(req, result, data);
		// For either request code, the result code is ignored and storage access is checked
		// directly. The screen finishes whether or not access was granted.
		if (req == 1992 ||
				req == 1001) {
			if (PermissionHelper.hasStoragePermission(this)) {
				EventLogger.logEvent(this, "actual_storage_access_allow");
				EventBus.getDefault().post(new StoragePermissionEvent());
				openScreen(RubbishCleanActivity.class);
			} else {
				EventLogger.logEvent(this, "Auth_actual_write_read_storage_refuse");
			}
			finish();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		EventLogger.logEvent(this, "actual_storage_access_allow");
		EventBus.getDefault().post(new StoragePermissionEvent());
		openScreen(RubbishCleanActivity.class);
		finish();
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Only a permanent denial is recorded in preferences. This class sets the flag but never
		// clears it.
		if (PermissionHelper.isPermanentlyDenied(this, perms)) {
			PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
		}
		EventLogger.logEvent(this, "Auth_actual_write_read_storage_refuse");
		finish();
	}
}
