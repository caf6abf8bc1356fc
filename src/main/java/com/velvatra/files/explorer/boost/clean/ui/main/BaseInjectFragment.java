package com.velvatra.files.explorer.boost.clean.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Base class for Fragments that are injected with Hilt
abstract class BaseInjectFragment extends BaseFragment implements GeneratedComponentManager {
    // Lock guarding creation of the component manager.
    private final Object componentLock = new Object();
    // Lazily created component manager.
    private volatile FragmentComponentManager componentManager;
    // Whether this fragment has already been injected.
    private boolean injected = false;
    // The cached ContextWrapper returned across both onAttach and getContext
    private ContextWrapper contextWrapper;

    /**
     * Called when the Fragment is attached to its parent Activity.
     *
     * @param activity The Activity.
     */
    @CallSuper
    @Override
    @MainThread
    public void onAttach(@NonNull Activity activity) {
        // inject runs after super, so the base attach has completed first.
        super.onAttach(activity);

        // Re-attaching is allowed only to the same activity the cached wrapper was built from.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");

        inject();
    }

    /**
     * Called when the Fragment is logically attached to its parent Context.
     *
     * @param context The Context.
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        inject();
    }

    /**
     * Returns a LayoutInflater whose Context is wrapped for this Fragment.
     *
     * @param savedInstanceState The Fragment state bundle.
     * @return The inflater.
     */
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get the wrapped context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Returns the generated component of this Fragment.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns this Fragment's component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The volatile field lets the unlocked first read see a fully
        // built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this Fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Creates the context wrapper on first attach and injects this Fragment.
     */
    protected void inject() {
        // Both onAttach overloads call inject. The null check lets only the first call build the
        // wrapper and inject.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public Context getContext() {
        // Returns the wrapper, which is null until the first onAttach. Every getContext call in
        // HomeFragment gets this wrapper.
        if (super.getContext() == null) {
            return null;
        }
        return contextWrapper;
    }

    /**
     * Injects this Fragment once through its generated component.
     */
    protected void injectFragment() {
        if (!injected) {
            // Set before injecting, so a second call never injects twice.
            injected = true;
            // Assumes the concrete fragment is HomeFragment; any other subclass fails these casts
            // with ClassCastException.
            HomeFragmentComponent component = (HomeFragmentComponent) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            component.injectHomeFragment((HomeFragment) this);
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this);
    }
}
