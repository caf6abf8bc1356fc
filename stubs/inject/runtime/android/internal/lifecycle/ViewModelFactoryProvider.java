// Stand-in for the Hilt runtime under a renamed package (inject.runtime): DefaultViewModelFactories; the work is done by the pm10pm one.
package inject.runtime.android.internal.lifecycle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc01bc;

public final class ViewModelFactoryProvider {
    private ViewModelFactoryProvider() {
    }

    public static ViewModelProvider.Factory provideActivityFactory(ComponentActivity activity) {
        return bc01bc.om01om(activity);
    }

    public static ViewModelProvider.Factory provideFragmentFactory(Fragment fragment) {
        return bc01bc.om02om(fragment);
    }
}
