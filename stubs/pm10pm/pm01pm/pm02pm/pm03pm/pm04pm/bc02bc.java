// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ActivityRetainedComponentManager; keeps one retained component per activity in a ViewModel,
// so it outlives configuration changes.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class bc02bc implements pm10pm.pm01pm.pm03pm.bc02bc {
    // ActivityRetainedComponentBuilderEntryPoint
    public interface bc02bc_2 {
        pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc02bc om02om();
    }

    // ActivityRetainedLifecycleEntryPoint
    public interface bc04bc {
        pm10pm.pm01pm.pm02pm.bc01bc om02om();
    }

    public static final class RetainedComponentViewModel extends ViewModel {
        final Object component;

        RetainedComponentViewModel(Object component) {
            this.component = component;
        }
    }

    private final ViewModelProvider viewModelProvider;
    private volatile Object component;
    private final Object componentLock = new Object();

    public bc02bc(final ComponentActivity activity) {
        this.viewModelProvider = new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                Object app = pm10pm.pm01pm.pm03pm.Components.of(activity.getApplication());
                return (T) new RetainedComponentViewModel(((bc02bc_2) app).om02om().build());
            }
        });
    }

    @Override
    public Object x() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = viewModelProvider.get(RetainedComponentViewModel.class).component;
                }
            }
        }
        return component;
    }
}
