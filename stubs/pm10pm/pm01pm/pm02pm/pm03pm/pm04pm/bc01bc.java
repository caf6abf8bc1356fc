// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ActivityComponentManager; builds the activity's component from its retained component.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

import android.app.Activity;

import androidx.activity.ComponentActivity;

public class bc01bc implements pm10pm.pm01pm.pm03pm.bc02bc {
    // ActivityComponentBuilderEntryPoint
    public interface bc01bc_2 {
        pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc01bc om01om();
    }

    private volatile Object component;
    private final Object componentLock = new Object();
    protected final Activity activity;
    private bc02bc retainedComponentManager;

    public bc01bc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object x() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponent();
                }
            }
        }
        return component;
    }

    protected Object createComponent() {
        if (!(activity.getApplication() instanceof pm10pm.pm01pm.pm03pm.bc02bc)) {
            throw new IllegalStateException("Hilt Activity must be attached to an @HiltAndroidApp Application. "
                    + "Found: " + activity.getApplication().getClass());
        }
        if (retainedComponentManager == null) {
            retainedComponentManager = new bc02bc((ComponentActivity) activity);
        }
        return ((bc01bc_2) retainedComponentManager.x()).om01om().om01om(activity).build();
    }
}
