/*
 * Lazily created singleton over three SharedPreferences files: the default one, "data" and
 * "setting". Reads choose a file by mode 0, 1 or 2. The chosen file and its mode stay in fields,
 * so one read can switch the file that later reads use.
 */
package app.util.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatra.files.explorer.boost.clean.FileApplication;

public class SettingsStore {

    private static SettingsStore instance;

    private SharedPreferences preferences;
    private Context context;
    private int mode;

    /**
     * Starts in mode 0 with the default preferences, so the first mode-0 read needs no switch.
     */
    SettingsStore() {
        mode = 0;
        preferences = null;
        context = FileApplication.getInstance();
        preferences = getDefaultPreferences();
        preferences.edit();
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private void setMode(int fileMode) {
        // Nothing changes when the mode is unchanged; a mode other than 0, 1 or 2 also leaves mode
        // and preferences as they were.
        if (mode == fileMode) {
            return;
        }
        switch (fileMode) {
            case 0:
                mode = fileMode;
                preferences = getDefaultPreferences();
                break;
            case 1:
                mode = fileMode;
                preferences = getDataPreferences();
                break;
            case 2:
                mode = fileMode;
                preferences = getSettingPreferences();
                break;
        }
        preferences.edit();
    }


    public SharedPreferences getDataPreferences() {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public SharedPreferences getDefaultPreferences() {
        return PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    public SharedPreferences getSettingPreferences() {
        return context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        // Always reads the default preferences, mode 0.
        return getStringForMode(key, defaultValue, 0);
    }

    public String getStringForMode(String key, String defaultValue,
                                   int spMode) {
        // The switch outlives this call, so a later read with another mode switches again.
        setMode(spMode);
        SharedPreferences saver = preferences;
        // A null preferences reference yields the caller's default.
        if (saver == null) {
            return defaultValue;
        }
        return saver.getString(key, defaultValue);
    }
}
