/*
 * Runs the consent flow. The static factories build an intent whose extra picks the first fragment
 * that onCreate shows: the privacy screen by default, or the options screen. Both fragments call
 * back into the activity through their listener interfaces. Accept or save sets consentChoice and
 * finishes, while the privacy screen's more button pushes the options screen onto the back stack.
 * consentChoice is loaded from default preferences on create and written back in onDestroy under
 * pref_custom_consent_string as -1 unset, 0 rejected or 1 accepted, so this activity writes the
 * stored value only when it is destroyed.
 */
package com.velvatra.files.explorer.boost.clean.module.gdpr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvatra.files.explorer.boost.clean.R;

import app.util.EventLogger;

public class ConsentActivity extends AppCompatActivity implements ConsentPrivacyFragment.PrivacyListener,
		ConsentOptionsFragment.ConsentOptionsListener {

	private static final String EXTRA_TARGET_UI = "target_ui";

	/**
	 * These are the values of the target_ui extra; any other value, and a missing extra, shows the
	 * privacy screen in onCreate.
	 */
	private static final int TARGET_UI_PRIVACY = 0;
	private static final int TARGET_UI_OPTIONS = 1;


	/* -1: not set, 0: rejected, 1: accepted */
	private int consentChoice = -1;

	public ConsentActivity() {}

	public static Intent createPrivacyIntent(final Context context) {
		final Intent intent = new Intent(context, ConsentActivity.class);
		intent.putExtra(EXTRA_TARGET_UI, TARGET_UI_PRIVACY);
		return intent;
	}

	public static Intent createOptionsIntent(final Context context) {
		final Intent intent = new Intent(context, ConsentActivity.class);
		intent.putExtra(EXTRA_TARGET_UI, TARGET_UI_OPTIONS);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consent);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Starting from the stored choice means a recreated activity, for example after rotation,
		// writes the same value back in onDestroy unless the user picks again.
		consentChoice = preferences.getInt("pref_custom_consent_string", -1);

		final int targetUi = getIntent().getIntExtra(EXTRA_TARGET_UI, TARGET_UI_PRIVACY);

		/* Select initial fragment on first creation based on the intent extra data */
		if (savedInstanceState == null) {
			// This runs only on first creation, because after recreation the fragment manager
			// restores the fragment already in the container; commitNow attaches it before
			// onCreate returns.
			if (targetUi == TARGET_UI_OPTIONS) {
				getSupportFragmentManager().beginTransaction()
						.replace(
								R.id.preflyout_fragment_container,
								ConsentOptionsFragment.newInstance(),
								ConsentOptionsFragment.TAG)
						.commitNow();

			} else {
				getSupportFragmentManager().beginTransaction().replace(
								R.id.preflyout_fragment_container,
								ConsentPrivacyFragment.newInstance(),
								ConsentPrivacyFragment.TAG)
						.commitNow();
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Saving here covers each way out: accept, save, and back on the first screen all call
		// finish(), which leads here.
		saveConsent(consentChoice);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		EventLogger.logEvent3(this, "click_sdk_consent_back_key");
		// With no back-stack entry the first screen is showing, so back closes the activity and
		// keeps the loaded choice; otherwise it pops the options screen back to the privacy
		// screen.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/** ConsentPrivacyFragment.PrivacyListener */

	@Override
	public void onAcceptClicked() {
		EventLogger.logEvent3(this, "click_sdk_consent_accept");
		// 1 means accepted; it is stored by onDestroy after finish().
		consentChoice = 1;
		finish();
	}

	@Override
	public void onMoreClicked() {
		EventLogger.logEvent3(this, "click_sdk_consent_more");
		showOptionsFragment();
	}

	/** ConsentOptionsFragment.ConsentOptionsListener */

	@Override
	public void onLinkClicked(final String urlString) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlString));
		try {
			// If no app can handle the URL, a long toast is shown instead.
			startActivity(intent);
		} catch (final ActivityNotFoundException exception) {
			Toast.makeText(
					this, getString(R.string.policy_dialog_open_link_failure_message), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancelClicked(boolean isChecked) {
		// Cancel ignores the checkbox, so it leaves the choice as loaded and behaves exactly like
		// the back key, including its logged event.
		onBackPressed();
	}

	@Override
	public void onSaveClicked(boolean isChecked) {
		final String logEventName = (isChecked) ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject";
		EventLogger.logEvent3(this, logEventName);
		// A checked box maps to 1 (accepted) and an unchecked box to 0 (rejected).
		consentChoice = (isChecked) ? 1 : 0;
		finish();
	}


	private void showOptionsFragment() {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(ConsentOptionsFragment.TAG);
		if (fragment == null) {
			fragment = ConsentOptionsFragment.newInstance();
		}
		// The back-stack entry lets back or cancel return to the privacy screen; unlike onCreate,
		// this commit is asynchronous.
		getSupportFragmentManager().beginTransaction()
				.replace(
						R.id.preflyout_fragment_container,
						fragment,
						ConsentOptionsFragment.TAG)
				.addToBackStack(ConsentOptionsFragment.TAG)
				.commit();
	}


	private void saveConsent(final int consentChoice) {
		// The yes or no event is logged only for 0 or 1; -1 logs nothing.
		if (consentChoice == 1) {
			EventLogger.logEvent3(this, "consent_gdpr_yes");
		} else if (consentChoice == 0) {
			EventLogger.logEvent3(this, "consent_gdpr_no");
		}
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = preferences.edit();
		if (preferences.getInt("pref_custom_consent_string", -1) == -1
				&& consentChoice == -1) {
			editor.remove("pref_custom_consent_string").apply();
		}
		// apply() updates memory at once and writes to disk in the background; a changed value
		// notifies change listeners on the default preferences, such as ConsentManager.
		editor.putInt("pref_custom_consent_string", consentChoice).apply();
	}
}
