/*
 * Wires a Dagger Hilt component tree for the app, each level nested in the one above. The
 * application component holds the ApplicationContextModule and one lazily made StorageRepository,
 * and builds retained components. Retained components build activity components, which build
 * fragment components, while SavedStateHandleBuilder builds view model components that supply
 * MainViewModel. Every child is a non-static inner class, so it reads its parent's state through
 * the enclosing instance. The chain runs top down: Builder.build2, then
 * retainedComponentBuilder().build(), then activityComponentBuilder() with an activity, then
 * fragmentComponentBuilder() with a fragment, and each build rejects a missing required argument.
 */
package com.velvatra.files.explorer.boost.clean;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.module.duplicate.SimilarPhotosActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.HomeFragment;
import com.velvatra.files.explorer.boost.clean.ui.main.MainFragment;
import com.velvatra.files.explorer.boost.clean.ui.main.MainFragment2;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.RecentFileActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.StorageRepository;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.StorageRepositoryFactory;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.ViewModelNameProvider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root of the tree; instances come only from builder() and Builder.build2, since the constructor
 * is private.
 */
public final class ApplicationComponentImpl extends ActivityRetainedComponentBase {
    /**
     * While this field still holds a MemoizedSentinel instance, the repository has not been created
     * yet. The getter below replaces it exactly once.
     */
    private volatile Object viewModelCache = new MemoizedSentinel();
    /**
     * Set once in the constructor and read by activity and fragment components to provide the
     * Application to their view model factories.
     */
    private final ApplicationContextModule applicationContextModule;

    public static Builder builder() {
        return new Builder();
    }

    // Lazily creates the shared repository once, guarded by double-checked locking.
    private StorageRepository getViewModelComponent() {
        Object cached = this.viewModelCache;
        if (cached instanceof MemoizedSentinel) {
            // The sentinel itself is the lock, so every thread that saw the unfilled field waits
            // on the same object; the second read inside the lock stops a thread that waited here
            // from creating another repository after one was already stored.
            synchronized (cached) {
                cached = this.viewModelCache;
                if (cached instanceof MemoizedSentinel) {
                    cached = StorageRepositoryFactory.newInstance();
                    // DoubleCheck.reentrantCheck throws IllegalStateException when the field
                    // already holds a different non-sentinel value, so a creation that re-entered
                    // this getter and stored a repository first is reported rather than silently
                    // replaced.
                    DoubleCheck.reentrantCheck(this.viewModelCache, cached);
                    this.viewModelCache = cached;
                }
            }
        }

        // After the first call every caller gets the same repository, so all MainViewModel
        // instances built under one application component share it.
        return (StorageRepository) cached;
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Returns a new builder on every call, and each one builds a separate retained component
        // with its own lifecycle cache.
        return new ActivityRetainedComponentBuilder();
    }

    private ApplicationComponentImpl(ApplicationContextModule applicationContextModuleP) {
        this.applicationContextModule = applicationContextModuleP;
    }

    @Override
    public void injectApplication(FileApplication applicationParam) {

    }

    /**
     * setApplicationContextModule must run before build2. Otherwise build2 passes a null module to
     * checkBuilderRequirement.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        public Builder setApplicationContextModule(ApplicationContextModule applicationContextModuleP) {
            // A null module fails here with NullPointerException rather than later in build2.
            Preconditions.checkNotNull(applicationContextModuleP);
            this.applicationContextModule = (ApplicationContextModule) applicationContextModuleP;
            return this;
        }

        public ActivityRetainedComponentBase build2() {
            // Throws IllegalStateException naming ApplicationContextModule when the setter was
            // never called.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new ApplicationComponentImpl(this.applicationContextModule);
        }

        private Builder() {
        }
    }

    private final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        @Override
        public ServiceComponentBase build() {
            // Each build makes a fresh retained component bound to this application component, so
            // it shares the repository but not the lifecycle.
            return new ActivityRetainedComponentImpl();
        }
    }

    /**
     * Middle level of the tree, tied to one ApplicationComponentImpl; it owns one
     * ActivityRetainedLifecycle and encloses every activity component and view model component it
     * builds.
     */
    private final class ActivityRetainedComponentImpl extends ServiceComponentBase {

        /**
         * Holds a MemoizedSentinel until getActivityComponentCache first runs, then the lifecycle
         * object for this retained component.
         */
        private volatile Object activityComponentCache = new MemoizedSentinel();

        /**
         * Same double-checked steps as getViewModelComponent: lock on the sentinel, read again,
         * create, check, store, so at most one lifecycle is made per retained component.
         */
        private Object getActivityComponentCache() {
            Object cached = this.activityComponentCache;
            if (cached instanceof MemoizedSentinel) {
                synchronized (cached) {
                    cached = this.activityComponentCache;
                    if (cached instanceof MemoizedSentinel) {
                        cached = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

                        DoubleCheck.reentrantCheck(this.activityComponentCache, cached);
                        this.activityComponentCache = cached;
                    }
                }
            }
            return cached;
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast holds because the getter only ever stores the object made by
            // ActivityRetainedComponentManager_Lifecycle_Factory.newInstance.
            return (ActivityRetainedLifecycle) this.getActivityComponentCache();
        }

        /**
         * activity and setActivity store the same field. build needs an activity set first.
         */
        private final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            private Activity activity;

            @Override
            public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activityParam) {
                this.setActivity(activityParam);
                return this;
            }

            public ActivityComponentBuilder setActivity(Activity activityParam) {
                // Null is rejected right away, so build only fails when no activity was ever set.
                Preconditions.checkNotNull(activityParam);
                this.activity = (Activity) activityParam;
                return this;
            }

            @Override
            public AppComponentBase build() {
                // Throws IllegalStateException naming Activity if neither activity nor setActivity
                // was called.
                Preconditions.checkBuilderRequirement(this.activity, Activity.class);
                return new ActivityComponentImpl(this.activity);
            }
        }

        /**
         * One instance per SavedStateHandleBuilder.build call, and its provider field caches only
         * within that instance.
         */
        private final class ViewModelComponentImpl extends ViewModelComponentBase {

            /**
             * Null until getMainViewModelProvider first runs; volatile so other threads see the
             * stored provider.
             */
            private volatile Provider<MainViewModel> mainViewModelProvider;

            private MainViewModel createMainViewModel() {
                // Builds a new MainViewModel on each call, passing the application-wide repository
                // from the root component.
                return new MainViewModel(getViewModelComponent());
            }


            private Provider<MainViewModel> getMainViewModelProvider() {
                Object provider = this.mainViewModelProvider;
                if (provider == null) {

                    // No lock is taken, so two threads may each make a provider, but both have id
                    // 0 and behave identically whichever one is stored.
                    provider = new SwitchingProvider<MainViewModel>(0);

                    this.mainViewModelProvider = (Provider<MainViewModel>) provider;
                }

                return (Provider<MainViewModel>) provider;
            }


            @Override
            public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                // One entry, keyed by MainViewModel's fully qualified class name; the provider is
                // cast to raw Provider to fit Provider<ViewModel>.
                return Collections.singletonMap("com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel", (Provider) this.getMainViewModelProvider());
            }

            private ViewModelComponentImpl(SavedStateHandle savedStateHandleP) {

            }

            /**
             * Dispatches on an integer id to a creation method, and only id 0, for MainViewModel,
             * is constructed here.
             */
            private final class SwitchingProvider<T> implements Provider<T> {
                private final int id;

                SwitchingProvider(int id) {
                    this.id = id;
                }

                @Override
                public T get() {
                    // Any other id throws AssertionError carrying that id; for id 0 each get
                    // returns a new view model, since nothing is cached here.
                    if (this.id != 0) {
                        throw new AssertionError(this.id);
                    } else {
                        return (T) ViewModelComponentImpl.this.createMainViewModel();
                    }
                }

            }
        }

        /**
         * build requires setSavedStateHandle or savedStateHandle to have been called first.
         */
        private final class SavedStateHandleBuilder implements ViewModelComponentBuilder {
            private SavedStateHandle savedStateHandle;

            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandleP) {
                this.setSavedStateHandle(savedStateHandleP);
                return this;
            }

            @Override
            public ViewModelComponentBase build() {
                Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
                // Each build makes a new view model component bound to this retained component.
                return new ActivityRetainedComponentImpl.ViewModelComponentImpl(this.savedStateHandle);
            }

            public SavedStateHandleBuilder setSavedStateHandle(SavedStateHandle savedStateHandleP) {
                // Null is rejected here, so build fails only when no handle was set.
                Preconditions.checkNotNull(savedStateHandleP);

                this.savedStateHandle = (SavedStateHandle) savedStateHandleP;
                return this;
            }
        }

        /**
         * Per-activity component tied to one retained component; it supplies the activity-level
         * view model factory set and builds fragment components.
         */
        private final class ActivityComponentImpl extends AppComponentBase {

            private final Activity activity;

            private Set<ViewModelProvider.Factory> viewModelFactories() {
                return Collections.singleton(this.viewModelFactory());
            }

            private ViewModelProvider.Factory viewModelFactory() {
                // Makes a fresh factory on each call from this activity, the Application taken
                // from the root module, and an empty map.
                return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(this.activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), Collections.emptyMap());
            }

            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                // Joins the Application, the view model class names, a new SavedStateHandleBuilder
                // on the enclosing retained component, this activity's factories, and an empty set
                // where the fragment version passes its own factories.
                return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), this.viewModelClassNames(), new SavedStateHandleBuilder(), this.viewModelFactories(), Collections.emptySet());
            }

            @Override
            public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
                return new ActivityComponentImpl.FragmentComponentBuilder();
            }

            /**
             * Holds one name from ViewModelNameProvider; fragment components reuse this set, so
             * activity and fragment lookups see the same names.
             */
            public Set<String> viewModelClassNames() {
                return Collections.singleton(ViewModelNameProvider.className());
            }

            private ActivityComponentImpl(Activity activityParam) {
                this.activity = activityParam;
            }

            @Override
            public void injectFileManagerActivity(FileManagerActivity fileManagerActivityParam) {

            }


            @Override
            public void inject(SimilarPhotosActivity similarPhotosActivityP) {

            }

            @Override
            public void injectInto(RecentFileActivity recentFileActivityP) {

            }

            private final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
                private Fragment fragment;

                @Override
                public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragmentParam) {
                    this.setFragment(fragmentParam);

                    return this;
                }

                @Override
                public FragmentComponentBase build() {
                    // Throws IllegalStateException naming Fragment when neither fragment nor
                    // setFragment was called.
                    Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);

                    return new ActivityComponentImpl.FragmentComponentImpl(this.fragment);
                }

                public ActivityComponentImpl.FragmentComponentBuilder setFragment(Fragment fragmentParam) {
                    // A null fragment fails here with NullPointerException.
                    Preconditions.checkNotNull(fragmentParam);
                    this.fragment = (Fragment) fragmentParam;
                    return this;
                }
            }

            /**
             * Per-fragment component inside one activity component; it reaches the activity's
             * factories and the retained component through enclosing instances.
             */
            private final class FragmentComponentImpl extends FragmentComponentBase {

                private final Fragment fragment;

                private Set<ViewModelProvider.Factory> viewModelFactories() {
                    return Collections.singleton(this.viewModelFactory());
                }

                private ViewModelProvider.Factory viewModelFactory() {
                    // Same as the activity version but keyed to this fragment, again with a fresh
                    // factory per call.
                    return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(this.fragment, ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), Collections.emptyMap());
                }

                // Combines the activity's view model factories with this fragment's own.
                @Override
                public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                    // Takes the class names and factories from the enclosing activity component
                    // and puts this fragment's set last; the SavedStateHandleBuilder is created on
                    // the retained component returned by outerInstance.
                    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), ActivityComponentImpl.this.viewModelClassNames(), ActivityComponentImpl.this.outerInstance().new SavedStateHandleBuilder(), ActivityComponentImpl.this.viewModelFactories(), this.viewModelFactories());
                }

                private FragmentComponentImpl(Fragment fragmentParam) {
                    this.fragment = fragmentParam;
                }

                @Override
                public void onFragmentReady(MainFragment2 mainFragmentParam) {

                }

                @Override
                public void onResult(MainFragment mainFragmentParam) {

                }

                @Override
                public void injectHomeFragment(HomeFragment homeFragmentParam) {

                }
            }

            /**
             * Gives fragment components a named handle to the retained component that encloses
             * this activity component.
             */
            final ActivityRetainedComponentImpl outerInstance() {
                return ActivityRetainedComponentImpl.this;
            }
        }
    }
}
