/*
 * Drives ConsentManager through ConsentActivity. open builds a bare host activity, initializes the
 * manager on it, asks for either the privacy page or the options page, and returns the intent that
 * was started; each test then runs ConsentActivity with that intent, taps one button, destroys the
 * page and reads the stored choice from default shared preferences. Accepting is expected to store
 * 1 and saving with the checkbox unticked to store 0; either way the manager then needs no prompt.
 */
package com.velvatra.files.explorer.boost.clean.module.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    private Intent open(ConsentManager manager, boolean options) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.initialize(host);
        if (options) {
            manager.openConsentOptions(host);
        } else {
            manager.openConsentPrivacy(host);
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The default of -1 keeps "nothing stored" apart from a stored reject, which is 0.
     */
    private int stored(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_custom_consent_string", -1);
    }

    @Test
    public void acceptIsStoredAndReadBack() {
        ConsentManager manager = new ConsentManager();
        Intent intent = open(manager, false);
        assertTrue(manager.needsConsentPrompt());
        ActivityController<ConsentActivity> controller = Robolectric.buildActivity(ConsentActivity.class, intent).setup();
        controller.get().findViewById(R.id.policy_dialog_agree_button).performClick();
        // The preference is read only after destroy, so the check holds whether the choice is
        // written on the click or as the page closes.
        controller.destroy();
        assertEquals(1, stored(controller.get()));
        assertFalse(manager.needsConsentPrompt());
    }

    @Test
    public void savingUncheckedOptionsRejects() {
        ConsentManager manager = new ConsentManager();
        ActivityController<ConsentActivity> controller = Robolectric.buildActivity(ConsentActivity.class, open(manager, true)).setup();
        ((CheckBox) controller.get().findViewById(R.id.consent_checkbox)).setChecked(false);
        controller.get().findViewById(R.id.save).performClick();
        controller.destroy();
        assertEquals(0, stored(controller.get()));
        assertFalse(manager.needsConsentPrompt());
    }
}
