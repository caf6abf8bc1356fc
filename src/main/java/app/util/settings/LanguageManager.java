package app.util.settings;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.FileApplication;

public class LanguageManager {

    private static LanguageManager instance = null;
    private Context context = null;


    private LanguageManager(Context context) {
        this.context = context;
    }

    /**
     * Created lazily under a class lock and bound to the application instance.
     */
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
        // Reads the default preferences and returns "SYSTEM" when no language has been saved.
        return SettingsStore.getInstance().getString("save_language", "SYSTEM");
    }
}
