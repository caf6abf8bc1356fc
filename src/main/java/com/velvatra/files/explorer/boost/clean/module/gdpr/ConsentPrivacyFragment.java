/*
 * Shows the privacy notice. Its body is the policy_dialog_body format string filled with the app
 * name, and the agree and change buttons forward to the host's PrivacyListener as onAcceptClicked
 * and onMoreClicked. The host activity must implement that interface.
 */
package com.velvatra.files.explorer.boost.clean.module.gdpr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.velvatra.files.explorer.boost.clean.R;

import app.util.EventLogger;

public class ConsentPrivacyFragment extends Fragment{

	interface PrivacyListener {
		void onAcceptClicked();
		void onMoreClicked();
	}

	public static final String TAG = ConsentPrivacyFragment.class.getSimpleName();

	private PrivacyListener listener;


	public static ConsentPrivacyFragment newInstance() {
		return new ConsentPrivacyFragment();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast runs after onCreateView and throws if the host lacks PrivacyListener; the
		// button handlers read the field only when clicked.
		listener = (PrivacyListener) getActivity();
		EventLogger.logEvent3(getActivity(), "show_sdk_consent_privacy");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.layout_privacy, container, false);

		/* Fallback name used when the app name resource is empty */
		final String defaultAppName = getString(R.string.consent_fallback_string);

		/* Prefer the app name string resource */
		final String appNameString = getString(com.bytedance.R.string.app_name);
		// The fallback string is used only when the app name resolves to an empty string.
		final String appNameDisplay = (!TextUtils.isEmpty(appNameString)) ? appNameString : defaultAppName;

		// String.format puts the chosen name into the body's format specifier.
		String bodyText = String.format(getString(R.string.policy_dialog_body), appNameDisplay);
		final AppCompatTextView message = view.findViewById(R.id.policy_dialog_body);
		message.setText(bodyText);

		final View agreeButton = view.findViewById(R.id.policy_dialog_agree_button);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path ends in the activity storing acceptance and finishing.
				listener.onAcceptClicked();
			}
		});

		final View moreButton = view.findViewById(R.id.policy_dialog_change_button);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path has the activity push the options screen onto the back stack.
				listener.onMoreClicked();
			}
		});

		return view;
	}
}
