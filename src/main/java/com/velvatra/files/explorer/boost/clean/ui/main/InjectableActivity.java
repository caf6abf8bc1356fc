/*
 * Gives an activity Hilt dependency injection. A lazily created ActivityComponentManager holds the
 * generated component, and a context-available listener registered in the constructor injects the
 * activity once its context exists. The same activity also serves the default ViewModel factory
 * through that component, so injection and ViewModel creation draw on one component.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base activity with generated component injection.
 * Provides ViewModel factory and component injection support.
 */
abstract class InjectableActivity extends BaseBillingActivity implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    /**
     * Volatile so that the unlocked first check in componentManager() sees a fully built manager
     * written by another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    InjectableActivity() {
        init();
    }

    private void init() {
        // Registered in the constructor so the listener is already in place when the context
        // becomes available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: only the first caller builds the manager, and later calls return
        // it without taking the lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this);
    }

    protected void inject() {
        // The flag limits injection to a single run even if the listener fires again.
        if (!injected) {
            injected = true;
            // Both casts require the concrete activity to be FileManagerActivity; any other
            // subclass fails here with a ClassCastException.
            FileManagerActivityComponent component = (FileManagerActivityComponent) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            component.injectFileManagerActivity((FileManagerActivity) this);
        }
    }
}
