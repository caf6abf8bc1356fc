/*
 * Singleton that keeps a language code in the default preferences through SettingsStore and
 * applies it to the app's resources. The instance holds the application object from its first
 * getInstance call, and saveLanguage applies the new choice to that context right after storing
 * it. The value "SYSTEM" stands for the system's first configured locale.
 */
package app.util.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velvatra.files.explorer.boost.clean.FileApplication;

import java.util.Locale;

public class LanguageManager {

    private static LanguageManager instance = null;
    private Context context = null;


    private LanguageManager(Context context) {
        this.context = context;
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager(FileApplication
                            .getInstance());
                }
            }
        }
        return instance;
    }

    public String getSavedLanguage() {
        // Gives "SYSTEM" when nothing has been saved.
        return SettingsStore.getInstance().getString("save_language", "SYSTEM");
    }

    /**
     * Stores the chosen code ("EN", "HI", ...) and applies it to the app's resources at once.
     */
    public void saveLanguage(String language) {
        // apply writes to disk later, but the in-memory value changes at once, so the
        // getSavedLanguage call inside applyLanguage already sees the new code.
        SettingsStore.getInstance().getDefaultPreferences().edit().putString("save_language", language).apply();
        applyLanguage(context);
    }

    public void applyLanguage(Context context) {
        String language = getSavedLanguage();
        Locale locale = "SYSTEM".equals(language)
                ? Resources.getSystem().getConfiguration().getLocales().get(0) : new Locale(language);
        // Also changes the JVM default, so Locale-dependent formatting follows the chosen
        // language.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
