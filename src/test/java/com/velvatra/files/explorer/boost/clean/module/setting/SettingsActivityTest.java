/*
 * Exercises the settings screen through its preference fragment: the call-reminder toggle writing
 * to the app's preference store, the virus-database check dialog, and the language picker changing
 * the app locale. Setup grants phone permissions and overlay drawing and enables the call-result
 * flag before building the activity, so the screen starts from that state. Preference clicks are
 * fired through each preference's click listener, since changing a preference's value directly
 * does not call it.
 */
package com.velvatra.files.explorer.boost.clean.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.avl.engine.AVLEngine;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.util.settings.LanguageManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceFragment settings;

    @Before
    public void openSettings() {
        // These grants and flags are set before the activity is built, so the screen sees them as
        // it is created.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceStore.getInstance().putBoolean("call_result_enable", true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        // The settings are a framework PreferenceFragment found by its container id, not an
        // AndroidX fragment.
        settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame_layout);
    }

    @Test
    public void callReminderToggleIsStored() {
        CheckBoxPreference reminder = (CheckBoxPreference) settings.findPreference("pref_key_call_to_remind");
        assertTrue(reminder.isChecked());
        reminder.setChecked(false);
        // setChecked alone does not run the click listener, so the test calls it to trigger the
        // save.
        reminder.getOnPreferenceClickListener().onPreferenceClick(reminder);
        // The default passed here is true, so reading false proves the toggle was actually
        // written.
        assertFalse(PreferenceStore.getInstance().getBoolean("pref_key_call_to_remind", true));
    }

    @Test
    public void virusDatabaseCheckShowsTheInstalledVersion() {
        Preference check = settings.findPreference("pref_key_update_virus_db");
        check.getOnPreferenceClickListener().onPreferenceClick(check);
        // The dialog is posted to the main looper, so it exists only after the looper is idled.
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        // The dialog must show whatever version the engine reports, rather than a fixed value.
        assertTrue(message.getText().toString().contains(AVLEngine.getVirusDatabaseVersion()));
    }

    @Test
    public void choosingALanguageChangesTheAppLocale() {
        Intent open = settings.findPreference("pref_key_language").getIntent();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        // The list's id is resolved through that library's R class.
        RecyclerView list = languages.findViewById(com.pubmatic.sdk.R.id.recycler_view);
        list.measure(0, 0);
        // Without a measure and layout pass the list creates no view holders, and the lookup at
        // position 1 would return null.
        list.layout(0, 0, 1000, 2000);
        // The entry at position 1 is the one the assertions below expect to be Hindi.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("HI", LanguageManager.getInstance().getSavedLanguage());
        // Reads the locale from the application's resources, showing the change reaches the whole
        // app and not only the picker screen.
        assertEquals("hi", FileApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(languages.isFinishing());
        // A fresh settings screen must pick up the new locale, so its title comes out in Hindi.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        assertEquals("सेटिंग", ((TextView) again.findViewById(R.id.title_text)).getText().toString());
    }
}
