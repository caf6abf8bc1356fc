// Stand-in for the Hilt runtime under a renamed package (inject.core): DefaultViewModelFactories.getActivityFactory; the work is done by the pm10pm one.
package inject.core.android.support.factory;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactoryProvider {
    private ViewModelFactoryProvider() {
    }

    public static ViewModelProvider.Factory createFactory(ComponentActivity activity) {
        return pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc01bc.om01om(activity);
    }
}
