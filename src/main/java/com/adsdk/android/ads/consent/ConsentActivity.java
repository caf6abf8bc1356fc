/*
 * Runs the consent flow and listens to both consent fragments. The intent extra target_ui picks
 * the first screen: 1 opens the options screen, any other value the privacy screen. Each click
 * updates selectedChoice in memory. The choice is written to consent preferences only in
 * onDestroy, so accept, save and back all end up stored the same way. Because selectedChoice
 * starts from the stored value, closing without choosing writes that earlier value back. Click
 * events are reported through AdEventReporter.
 */
package com.adsdk.android.ads.consent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.amazon.AdEventReporter;

import ads.consent.res.IdRes;
import ads.consent.res.LayoutRes;
import ads.consent.res.StringRes;

/**
 * This activity asks the user for consent
 * and stores the user choice in the consent preferences.
 */
public class ConsentActivity extends AppCompatActivity implements ConsentPrivacyFragment.PrivacyListener, ConsentOptionsFragment.ConsentOptionsListener {

    /**
     * Replaced in onCreate by the stored choice and written back in onDestroy.
     */
    private int selectedChoice = ConsentPreferences.CONSENT_OPTION_UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(LayoutRes.consent_activity);

        SharedPreferences pref = ConsentPreferences.getInstance(this).getPreferences();
        selectedChoice = pref.getInt(ConsentPreferences.PREF_CUSTOM_CONSENT, ConsentPreferences.CONSENT_OPTION_UNKNOWN);
        Intent arguments = getIntent();
        // 1 opens the options screen, anything else the privacy screen
        int targetView = arguments.getIntExtra("target_ui", 0);
        // When the activity is recreated, the fragment manager restores the fragment it showed
        // before, so adding one here again would stack a duplicate.
        if (savedInstanceState == null) {
            if (targetView == 1) {
                // commitNow without addToBackStack leaves the back stack empty, so back from the
                // first screen finishes the activity.
                getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.fragment_container, ConsentOptionsFragment.newInstance(), ConsentOptionsFragment.fragmentTag)
                        .commitNow();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(IdRes.fragment_container, ConsentPrivacyFragment.newInstance(), ConsentPrivacyFragment.fragmentTag)
                        .commitNow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // persist the current consent choice
        saveConsentChoice(selectedChoice);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AdEventReporter.logEvent("click_sdk_consent_back_key", null);
        // With the options screen not on the back stack, back closes the activity. The choice is
        // saved in onDestroy.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveClicked(boolean consentState) {
        String event = consentState ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject";
        AdEventReporter.logEvent(event, null);

        // A checked box gives YES (1) and an unchecked box gives NO (0).
        selectedChoice = consentState ? ConsentPreferences.CONSENT_OPTION_YES : ConsentPreferences.CONSENT_OPTION_NO;
        finish();
    }

    @Override
    public void onBackRequested(boolean consentState) {
        // consentState is not used here, so going back does not store the checkbox state.
        onBackPressed();
    }

    @Override
    public void onLinkClicked(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This runs when no installed app can open the URL.
            Toast.makeText(this, getString(StringRes.no_browser_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAcceptClicked() {
        AdEventReporter.logEvent("click_sdk_consent_save_accept", null);
        selectedChoice = ConsentPreferences.CONSENT_OPTION_YES;
        finish();
    }

    @Override
    public void onMoreClicked() {
        AdEventReporter.logEvent("click_sdk_consent_more", null);
        showOptionsFragment();
    }

    private void showOptionsFragment() {
        Fragment optionsFragment = getSupportFragmentManager().findFragmentByTag(ConsentOptionsFragment.fragmentTag);
        // An options fragment that is already attached is reused instead of creating a second one.
        if (optionsFragment == null) {
            optionsFragment = ConsentOptionsFragment.newInstance();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(IdRes.fragment_container, optionsFragment, ConsentOptionsFragment.fragmentTag)
                .addToBackStack(ConsentOptionsFragment.fragmentTag)
                .commit();
    }

    private void saveConsentChoice(int consentPreferenceChoice) {
        //log the consent choice
        if (consentPreferenceChoice == ConsentPreferences.CONSENT_OPTION_YES) {
            AdEventReporter.logEvent("consent_gdpr_yes", null);
        } else if (consentPreferenceChoice == ConsentPreferences.CONSENT_OPTION_NO) {
            AdEventReporter.logEvent("consent_gdpr_no", null);
        }

        SharedPreferences sharedPreferences = ConsentPreferences.getInstance(this).getPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.getInt(ConsentPreferences.PREF_CUSTOM_CONSENT, ConsentPreferences.CONSENT_OPTION_UNKNOWN) == ConsentPreferences.CONSENT_OPTION_UNKNOWN &&
                    consentPreferenceChoice == ConsentPreferences.CONSENT_OPTION_UNKNOWN) {
                editor.remove(ConsentPreferences.PREF_CUSTOM_CONSENT).apply();
            }

            // Every destroy writes the choice, including -1 when nothing was ever chosen or
            // stored.
            editor.putInt(ConsentPreferences.PREF_CUSTOM_CONSENT, consentPreferenceChoice).apply();
        }
    }
}
