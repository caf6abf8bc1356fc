// Stand-in for the Hilt runtime under its renamed (obfuscated) name: HiltViewModelFactory; builds the view models named in its key set from a new view-model
// component, and hands every other class to the delegate factory.
package pm10pm.pm01pm.pm02pm.pm03pm.pm03pm;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;
import java.util.Set;

public final class bc03bc implements ViewModelProvider.Factory {
    // ViewModelFactoriesEntryPoint
    public interface bc02bc {
        Map<String, javax.inject.Provider<ViewModel>> om01om();
    }

    private final Set<String> hiltViewModelKeys;
    private final ViewModelProvider.Factory delegateFactory;
    private final AbstractSavedStateViewModelFactory hiltViewModelFactory;

    bc03bc(SavedStateRegistryOwner owner, Bundle defaultArgs, Set<String> hiltViewModelKeys,
           ViewModelProvider.Factory delegateFactory,
           final pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc04bc viewModelComponentBuilder) {
        this.hiltViewModelKeys = hiltViewModelKeys;
        this.delegateFactory = delegateFactory;
        this.hiltViewModelFactory = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            @SuppressWarnings("unchecked")
            @Override
            protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
                Object component = viewModelComponentBuilder.om01om(handle).build();
                javax.inject.Provider<ViewModel> provider = ((bc02bc) component).om01om().get(modelClass.getName());
                if (provider == null) {
                    throw new IllegalStateException("Expected the @HiltViewModel-annotated class '"
                            + modelClass.getName() + "' to be available in the multi-binding of "
                            + "@HiltViewModelMap but none was found.");
                }
                return (T) provider.get();
            }
        };
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (hiltViewModelKeys.contains(modelClass.getName())) {
            return hiltViewModelFactory.create(modelClass);
        }
        return delegateFactory.create(modelClass);
    }
}
