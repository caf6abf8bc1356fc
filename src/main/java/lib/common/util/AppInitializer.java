package lib.common.util;

import android.app.Application;

/**
 * One-time setup run by the main screen. The code asks nothing more of it than init, so init only
 * keeps the application on the first call; later calls change nothing.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private Application application;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
