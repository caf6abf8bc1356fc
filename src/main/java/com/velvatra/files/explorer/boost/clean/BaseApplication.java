package com.velvatra.files.explorer.boost.clean;

import android.app.Application;

import androidx.annotation.CallSuper;

import pm10pm.pm01pm.pm02pm.pm03pm.pm05pm.bc01bc;

abstract class BaseApplication extends Application implements pm10pm.pm01pm.pm03pm.bc02bc {
    /**
     * Each get() run builds a new ApplicationComponentImpl around this application.
     * componentManager decides when get() runs.
     */
    private final pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc04bc componentManager = new pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc04bc(new pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc05bc() {
        @Override
        public Object get() {
            ApplicationComponentImpl.Builder builder = ApplicationComponentImpl.builder();
            builder.setApplicationContextModule(new bc01bc(BaseApplication.this));
            return builder.build2();
        }
    });

    public final pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc04bc getComponentManager() {
        return this.componentManager;
    }

    @Override
    @CallSuper
    public void onCreate() {
        // The component is obtained and used before super.onCreate, so building it must not rely
        // on work done there. A non-ApplicationInjector result throws ClassCastException.
        ApplicationInjector injector = (ApplicationInjector) this.x();
        pm10pm.pm01pm.pm03pm.bc04bc.om01om(this);
        injector.injectApplication((FileApplication) this);
        super.onCreate();
    }

    @Override
    public final Object x() {
        return this.getComponentManager().x();
    }
}
