/*
 * Hosts the settings fragment under a themed title bar and restarts itself when permissions are
 * granted. onCreate places a fresh SecuritySettingsFragment in the frame, and initView styles the
 * title. onPermissionsGranted starts a new instance, calls into the current fragment and finishes
 * this one.
 */
package com.velvatra.files.explorer.boost.clean.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BaseActivity;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * Settings Activity
 */
public class SettingsActivity extends BaseActivity {
	// UI
	private SecuritySettingsFragment settingsFragment;

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		CommonTitleView titleView = findViewById(R.id.title_view);
		titleView.setTitle(getResources().getString(R.string.action_settings));
		titleView.setBackgroundColor(getResources().getColor(R.color.main_theme_color));
		// setElevation exists only from Lollipop on, so older versions keep the bar flat.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			titleView.setElevation(getResources().getDimensionPixelSize(R.dimen.common_title_view_elevation));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsFragment = new SecuritySettingsFragment();
		getFragmentManager().beginTransaction().replace(R.id.settings_frame_layout, settingsFragment).commit();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		restartActivity(this);
	}

	/**
	 * The new instance is started first, then this instance's fragment is refreshed and queried,
	 * and only then is this activity finished, so the fragment calls run while their activity is
	 * still alive.
	 */
	private void restartActivity(SettingsActivity activity) {
		Intent restartIntent = new Intent(activity, SettingsActivity.class);
		safedkStartActivity(activity, restartIntent);
		activity.settingsFragment.refresh();
		activity.settingsFragment.isCallPermissionGranted();
		activity.finish();
	}

	// Starts an activity through the SafeDK call logger
	public static void safedkStartActivity(Activity activity, Intent intent) {
		// The log line is written before the null check, so a call is logged even when intent is
		// null and nothing is started.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
