package com.velvatra.files.explorer.boost.clean.module.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.config.OxSdkConfiguration$ConsentDialogState;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the stored consent value into ad SDK calls and listener callbacks. It listens to
 * preferences only from opening a consent screen until the next change of the consent key.
 */
public class ConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	public interface ConsentStateListener {
		void onConsentAccepted();
		void onConsentRejected();
		void onConsentReset();
	}

	private Context context;
	private SharedPreferences preferences;
	private Set<ConsentStateListener> listeners = new HashSet<>();

	public ConsentManager() {}

	private void revokeAdsConsent() {
		final AdSdk adSdk = AdSdk.getInstance();
		adSdk.setHasUserConsent(false, context);
	}

	private void grantAdsConsent() {
		final AdSdk adSdk = AdSdk.getInstance();
		adSdk.setHasUserConsent(true, context);
	}

	/**
	 * Call this method to initialize consent manager.
	 */
	public void initialize(final Context context) {
		// Until this runs, preferences is null: needsConsentPrompt reports false and no change
		// listener gets registered.
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}


	/**
	 * Determine if the consent string is not set.
	 * @return true if consent data not set
	 */
	public boolean needsConsentPrompt() {
		if (preferences != null) {
			final int consentValue = preferences.getInt("pref_custom_consent_string", -1);
			return consentValue == -1; /* no consent string set at all */
		} else {
			return false; // fallback and behave as if consent string was set
		}

	}

	public boolean adsConsentApplies() {
		final AdSdk adSdk = AdSdk.getInstance();
		return adSdk.getConfig().getConsentState() == OxSdkConfiguration$ConsentDialogState.APPLIES;
	}

	/**
	 * Determine if we are ready to display ConsentActivity and consent string is absent.
	 * @return true if we should display ConsentActivity
	 */
	public boolean isConsentRequired() {
		// show consent screen if ads consent dialog applies to user
		// and the consent string is unknown (-1)
		return (adsConsentApplies() && needsConsentPrompt());
	}


	public void clearListeners() {
		// Locks on this, as does the dispatch loop, so clearing cannot interleave with callbacks.
		synchronized (this) {
			listeners.clear();
		}
	}

	public void openConsentOptions(final Activity activity) {
		final Intent intent = ConsentActivity.createOptionsIntent(activity);
		activity.startActivity(intent);
		// Registered after starting the activity; the activity only writes the value later, so the
		// change is still seen.
		registerListener();
	}

	public void openConsentPrivacy(final Activity activity) {
		final Intent intent = ConsentActivity.createPrivacyIntent(activity);
		activity.startActivity(intent);
		registerListener();
	}

	private void registerListener() {
		if (preferences != null) {
			preferences.registerOnSharedPreferenceChangeListener(this);
		}
	}

	private void unregisterListener() {
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}


	/* SharedPreferences.OnSharedPreferencesChangeListener */

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("pref_custom_consent_string".equals(key)) {

			// Reads from the field, not the sharedPreferences parameter. A removed key reads as
			// -1.
			final int oxConsent = preferences.getInt("pref_custom_consent_string",
									-1);
			// -1 leads to no SDK call; only 0 and 1 reach the SDK.
			switch (oxConsent) {
				case 0:
					revokeAdsConsent();
					break;
				case 1:
					grantAdsConsent();
					break;
			}
			synchronized (this) {
				for (final ConsentStateListener listener : listeners) {
					switch (oxConsent) {
						case -1:
							listener.onConsentReset();
							break;
						case 0:
							listener.onConsentRejected();
							break;
						case 1:
							listener.onConsentAccepted();
							break;
					}
				}
			}
			// One-shot: after the first change of the key, it stops listening until another
			// consent screen is opened.
			unregisterListener();
		}
	}
}
