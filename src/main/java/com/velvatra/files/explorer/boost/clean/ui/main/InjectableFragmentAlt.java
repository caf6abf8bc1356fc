/*
 * Gives a fragment Hilt injection through a component-aware context. The first onAttach wraps the
 * host context, stores the wrapper and injects. Later attaches only verify that the activity is
 * the same one. getContext and onGetLayoutInflater hand out wrapped contexts so lookups go through
 * the fragment component, which a lazily built, lock-guarded FragmentComponentManager supplies,
 * also for the default ViewModel factory.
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

abstract class InjectableFragmentAlt extends BaseFragment implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile FragmentComponentManager componentManager;
    /**
     * Non-null from the first attach onward. It doubles as the marker that injection has happened.
     */
    private ContextWrapper baseContext;
    private boolean injected = false;

    private void initializeComponentContext() {
        // Either onAttach overload may arrive first; the null check makes the second call a no-op.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment reports no context. An attached one reports the component wrapper.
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
        // Every inflated view gets the fragment's component context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // Only the first caller creates the manager, under the lock; the volatile field makes the
        // result visible to later unlocked reads.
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
            // Needs the component to implement MainFragmentListener and the fragment to be a
            // MainFragment2, or the casts throw.
            MainFragmentListener injector = (MainFragmentListener) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.onFragmentReady((MainFragment2) this);
        }
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper baseContext = this.baseContext;
        // Re-attaching to a different activity than the one behind the stored wrapper fails this
        // check.
        Preconditions.checkState(
                baseContext == null
                        || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
    }
}
