// Stand-in for the Hilt runtime under a renamed package (inject.core): ActivityComponentManager; the work is done by the pm10pm one.
package inject.core.android.support.managers;

import android.app.Activity;

import inject.core.runtime.GeneratedComponentSource;

public final class ComponentManager implements GeneratedComponentSource {
    private final pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc01bc manager;

    public ComponentManager(Activity activity) {
        this.manager = new pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc01bc(activity);
    }

    @Override
    public Object getGeneratedComponent() {
        return manager.x();
    }
}
