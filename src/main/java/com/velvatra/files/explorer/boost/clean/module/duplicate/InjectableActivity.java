package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;

import inject.runtime.android.internal.lifecycle.ViewModelFactoryProvider;
import inject.runtime.android.internal.managers.ComponentManager;
import inject.runtime.internal.ComponentInjector;
import inject.runtime.internal.GeneratedComponentSource;

/**
 * Base activity that lazily creates its Hilt component manager and injects dependencies once a
 * context is attached.
 */
abstract class InjectableActivity extends BasePermissionActivity implements GeneratedComponentSource {
    private boolean injected = false;
    private final Object lock = new Object();
    private volatile ComponentManager componentManager;

    InjectableActivity() {
        this.init();
    }

    private void init() {
        // Dependencies are injected as soon as a context is attached
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking. The volatile field and the lock ensure that only one manager is
     * created, even when several threads call this.
     */
    public final ComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable so a subclass can supply its own manager. It runs at most once per instance.
     */
    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryProvider.provideActivityFactory(this);
    }

    /**
     * The flag makes repeated context callbacks inject only once. The cast below succeeds only
     * when this instance is a SimilarPhotosActivity.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            SimilarPhotosInjector similarPhotosInjector =
                    (SimilarPhotosInjector) this.generatedComponent();
            ComponentInjector.checkInjectable(this);
            similarPhotosInjector.inject((SimilarPhotosActivity) this);
        }
    }
}
