package com.velvatra.files.explorer.boost.clean.core.registry;

import android.app.Application;

/**
 * Holds the application that FileApplication registers first thing in onCreate. The code asks
 * nothing more of it than register; a later call replaces the held application.
 */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private Application application;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        this.application = application;
    }
}
