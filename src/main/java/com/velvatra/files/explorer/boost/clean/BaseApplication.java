/*
 * Base Application that builds the Hilt application component on demand and injects the app during
 * onCreate. The component manager gets a supplier that wraps this application in an
 * ApplicationContextModule and runs Builder.build2. generatedComponent returns the manager's
 * component, and onCreate obtains it, calls injectApplication, then super.onCreate.
 */
package com.velvatra.files.explorer.boost.clean;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseApplication extends Application implements GeneratedComponentManager {
    /**
     * The supplier keeps the builder order the root component needs: module first, then build2.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            ApplicationComponentImpl.Builder builder = ApplicationComponentImpl.builder();
            builder.setApplicationContextModule(new ApplicationContextModule(BaseApplication.this));
            return builder.build2();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    @Override
    @CallSuper
    public void onCreate() {
        ApplicationInjector injector = (ApplicationInjector) this.generatedComponent();
        UnsafeCasts.unsafeCast(this);
        // Casts to FileApplication, so an instance of another subclass fails here with
        // ClassCastException before super.onCreate runs.
        injector.injectApplication((FileApplication) this);
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }
}
