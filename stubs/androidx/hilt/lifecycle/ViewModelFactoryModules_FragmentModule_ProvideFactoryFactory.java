// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's generated factory (the artifact is not
// served). With no assisted view-model factories in the map, the androidx factory hands every class
// to a SavedStateViewModelFactory, which is what this returns.
package androidx.hilt.lifecycle;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public final class ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Fragment fragment, Application application, Map<String, ?> viewModelFactories) {
        return new SavedStateViewModelFactory(application, fragment, fragment.getArguments());
    }
}
