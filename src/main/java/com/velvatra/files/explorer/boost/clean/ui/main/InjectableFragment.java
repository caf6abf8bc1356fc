/*
 * Gives a fragment Hilt injection. On the first attach it wraps the host context in a
 * component-aware ContextWrapper and injects once. getContext hands out that wrapper, and
 * onGetLayoutInflater wraps the inflater the same way, so views and lookups resolve through the
 * fragment's component. The FragmentComponentManager is created lazily under a lock and also backs
 * the default ViewModel factory.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base fragment with generated component injection.
 * Manages the component context and ViewModel factory integration.
 */
abstract class InjectableFragment extends BaseFragment implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile FragmentComponentManager componentManager;
    /**
     * Set on the first attach and never reset. A non-null value means the wrapper exists and
     * injection has already run.
     */
    private ContextWrapper baseContext;
    private boolean injected = false;

    private void initializeComponentContext() {
        // Both onAttach overloads call this method, so the null check keeps wrapping and injection
        // to one run.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is detached. Otherwise it returns the wrapper, never the
        // raw host context.
        if (super.getContext() == null) {
            return null;
        }
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this);
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts inflated by this fragment get a context wrapped for the fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field: only the first caller builds the manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component must implement CleanResultCallback and this fragment must be a
            // MainFragment, or these casts throw.
            CleanResultCallback injector = (CleanResultCallback) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.onResult((MainFragment) this);
        }
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper baseContext = this.baseContext;
        // A repeat attach passes only when it is to the same activity the existing wrapper was
        // built on. A different activity fails the check with the message below.
        Preconditions.checkState(
                baseContext == null
                        || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
    }
}
