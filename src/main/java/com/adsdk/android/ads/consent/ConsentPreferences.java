/*
 * Wraps the SharedPreferences file "oxsdk_preferences", which stores the consent choice as -1
 * (unknown), 0 (no) or 1 (yes), in one shared instance. When registered as a change listener and
 * the consent key changes, it reads the new value and passes it to AdSdk.setHasUserConsent, with
 * false for no, true for yes and no call for unknown. It then tells each registered
 * ConsentChangeListener and unregisters itself, so each registration reacts to only one consent
 * change.
 */
package com.adsdk.android.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.AdSdk;

import java.util.HashSet;
import java.util.Set;

public class ConsentPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREF_CUSTOM_CONSENT = "pref_custom_consent_string";

    public static final int CONSENT_OPTION_UNKNOWN = -1;
    public static final int CONSENT_OPTION_NO = 0;
    public static final int CONSENT_OPTION_YES = 1;

    private static volatile ConsentPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private final Set<ConsentChangeListener> listeners = new HashSet<>();

    private ConsentPreferences(Context context) {
        // The application context lets this long-lived instance avoid holding an Activity.
        this.context = context.getApplicationContext();
        String preferencesName = "oxsdk_preferences";
        this.preferences = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static ConsentPreferences getInstance(Context context) {
        // The context is used only when the instance is first created, and later callers' contexts
        // are ignored.
        if (instance == null) {
            synchronized (ConsentPreferences.class) {
                if (instance == null) {
                    instance = new ConsentPreferences(context);
                }
            }
        }

        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PREF_CUSTOM_CONSENT.equals(key)) {

            // Read back from the preferences, this is the value that was just written, not the one
            // before it.
            int formerValue = preferences.getInt(PREF_CUSTOM_CONSENT, CONSENT_OPTION_UNKNOWN);
            switch (formerValue) {
                case CONSENT_OPTION_UNKNOWN:
                    // nothing to do
                    break;
                case CONSENT_OPTION_NO:
                    disableConsent();
                    break;
                case CONSENT_OPTION_YES:
                    enableConsent();
                    break;
                // Values other than -1, 0 and 1 cause no consent call and no listener callback.
                default:
                    break;
            }
            // Iteration holds this object's lock, so notification is serialized with any other
            // code that locks the same monitor.
            synchronized (this) {
                for (ConsentChangeListener listener : listeners) {
                    switch (formerValue) {
                        case CONSENT_OPTION_UNKNOWN:
                            listener.onConsentUnknown();
                            break;
                        case CONSENT_OPTION_NO:
                            listener.onConsentDeclined();
                            break;
                        case CONSENT_OPTION_YES:
                            listener.onConsentApplies();
                            break;
                        default:
                            break;
                    }
                }
            }

            // Only a change to the consent key unregisters the listener, and changes to other keys
            // leave it registered.
            unregisterPreferenceListener();
        }
    }

    private void unregisterPreferenceListener() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    private void disableConsent() {
        // AdSdk ignores this until it has chosen a provider delegate.
        AdSdk.getInstance().setHasUserConsent(false, context);
    }

    private void enableConsent() {
        AdSdk.getInstance().setHasUserConsent(true, context);
    }


    public interface ConsentChangeListener {

        void onConsentApplies();

        void onConsentUnknown();

        void onConsentDeclined();
    }
}
