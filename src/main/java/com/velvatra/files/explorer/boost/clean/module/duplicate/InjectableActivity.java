/*
 * Injects dependencies into the similar-photos screen once the activity has a context, using a
 * lazily built Hilt ActivityComponentManager. The constructor registers a context listener. When
 * that listener fires, inject() fetches the generated component, casts it to SimilarPhotosInjector
 * and passes this activity to it. The same component manager also backs generatedComponent(), so
 * both paths share one component. Subclasses must be SimilarPhotosActivity, or the cast during
 * injection fails.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableActivity extends BasePermissionActivity implements GeneratedComponentManager {
    private boolean injected = false;
    private final Object lock = new Object();
    /**
     * Volatile so that the double-checked creation below publishes a fully built manager to other
     * threads.
     */
    private volatile ActivityComponentManager componentManager;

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

    public final ActivityComponentManager getComponentManager() {
        // The unsynchronised check keeps later calls lock-free. The second check inside the lock
        // stops two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models created by this activity come from the Hilt activity factory.
        return DefaultViewModelFactories.getActivityFactory(this);
    }

    protected void inject() {
        // The flag makes injection run once, even if a context becomes available more than once.
        if (!injected) {
            injected = true;
            SimilarPhotosInjector similarPhotosInjector =
                    (SimilarPhotosInjector) this.generatedComponent();
            UnsafeCasts.unsafeCast(this);
            // Throws ClassCastException if the concrete activity is not a SimilarPhotosActivity.
            similarPhotosInjector.inject((SimilarPhotosActivity) this);
        }
    }
}
