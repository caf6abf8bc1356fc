// Stand-in for the Hilt runtime under its renamed (obfuscated) name: DefaultViewModelFactories_InternalFactoryFactory_Factory.
package pm10pm.pm01pm.pm02pm.pm03pm.pm03pm;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import java.util.Set;

public final class bc02bc {
    private bc02bc() {
    }

    public static bc01bc.bc03bc om01om(Application application, Set<String> keySet,
                                       pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc04bc viewModelComponentBuilder,
                                       Set<ViewModelProvider.Factory> defaultActivityFactorySet,
                                       Set<ViewModelProvider.Factory> defaultFragmentFactorySet) {
        return new bc01bc.bc03bc(application, keySet, viewModelComponentBuilder,
                defaultActivityFactorySet, defaultFragmentFactorySet);
    }
}
