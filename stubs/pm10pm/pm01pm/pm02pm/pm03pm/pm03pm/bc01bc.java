// Stand-in for the Hilt runtime under its renamed (obfuscated) name: DefaultViewModelFactories, with its entry points and InternalFactoryFactory.
package pm10pm.pm01pm.pm02pm.pm03pm.pm03pm;

import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Set;

public final class bc01bc {
    // ActivityEntryPoint
    public interface bc01bc_2 {
        bc03bc om01om();
    }

    // FragmentEntryPoint
    public interface bc02bc {
        bc03bc om01om();
    }

    // InternalFactoryFactory
    public static final class bc03bc {
        private final Application application;
        private final Set<String> keySet;
        private final pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc04bc viewModelComponentBuilder;
        private final Set<ViewModelProvider.Factory> defaultActivityFactorySet;
        private final Set<ViewModelProvider.Factory> defaultFragmentFactorySet;

        bc03bc(Application application, Set<String> keySet,
               pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc04bc viewModelComponentBuilder,
               Set<ViewModelProvider.Factory> defaultActivityFactorySet,
               Set<ViewModelProvider.Factory> defaultFragmentFactorySet) {
            this.application = application;
            this.keySet = keySet;
            this.viewModelComponentBuilder = viewModelComponentBuilder;
            this.defaultActivityFactorySet = defaultActivityFactorySet;
            this.defaultFragmentFactorySet = defaultFragmentFactorySet;
        }

        ViewModelProvider.Factory getActivityFactory(ComponentActivity activity) {
            return getHiltViewModelFactory(activity,
                    activity.getIntent() != null ? activity.getIntent().getExtras() : null,
                    defaultActivityFactorySet);
        }

        ViewModelProvider.Factory getFragmentFactory(Fragment fragment) {
            return getHiltViewModelFactory(fragment, fragment.getArguments(), defaultFragmentFactorySet);
        }

        private ViewModelProvider.Factory getHiltViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs,
                                                                  Set<ViewModelProvider.Factory> delegateFactories) {
            ViewModelProvider.Factory delegate = delegateFactories.isEmpty()
                    ? new SavedStateViewModelFactory(application, owner, defaultArgs)
                    : delegateFactories.iterator().next();
            return new pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc03bc(owner, defaultArgs, keySet, delegate, viewModelComponentBuilder);
        }
    }

    private bc01bc() {
    }

    // getActivityFactory
    public static ViewModelProvider.Factory om01om(ComponentActivity activity) {
        return ((bc01bc_2) pm10pm.pm01pm.pm03pm.Components.of(activity)).om01om().getActivityFactory(activity);
    }

    // getFragmentFactory
    public static ViewModelProvider.Factory om02om(Fragment fragment) {
        return ((bc02bc) pm10pm.pm01pm.pm03pm.Components.of(fragment)).om01om().getFragmentFactory(fragment);
    }
}
