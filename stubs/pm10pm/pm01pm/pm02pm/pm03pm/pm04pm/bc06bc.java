// Stand-in for the Hilt runtime under its renamed (obfuscated) name: FragmentComponentManager; builds the fragment's component from its host activity's component
// and wraps the fragment's context.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

public class bc06bc implements pm10pm.pm01pm.pm03pm.bc02bc {
    // FragmentComponentBuilderEntryPoint
    public interface bc01bc {
        pm10pm.pm01pm.pm02pm.pm03pm.pm02pm.bc03bc om05om();
    }

    private volatile Object component;
    private final Object componentLock = new Object();
    private final Fragment fragment;

    public bc06bc(Fragment fragment) {
        this.fragment = fragment;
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

    private Object createComponent() {
        dagger.internal.Preconditions.checkNotNull(fragment.getHost());
        Object parent = pm10pm.pm01pm.pm03pm.Components.of(fragment.getHost());
        return ((bc01bc) parent).om05om().om01om(fragment).build();
    }

    // createContextWrapper
    public static ContextWrapper om02om(Context base, Fragment fragment) {
        return new FragmentContextWrapper(base, null);
    }

    // createContextWrapper(LayoutInflater, Fragment)
    public static ContextWrapper om03om(LayoutInflater baseInflater, Fragment fragment) {
        return new FragmentContextWrapper(baseInflater.getContext(), baseInflater);
    }

    // findActivity
    public static Context om04om(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static final class FragmentContextWrapper extends ContextWrapper {
        private final LayoutInflater baseInflater;
        private LayoutInflater inflater;

        FragmentContextWrapper(Context base, LayoutInflater baseInflater) {
            super(base);
            this.baseInflater = baseInflater;
        }

        @Override
        public Object getSystemService(String name) {
            if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return getBaseContext().getSystemService(name);
            }
            if (inflater == null) {
                LayoutInflater from = baseInflater != null ? baseInflater
                        : (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater = from.cloneInContext(this);
            }
            return inflater;
        }
    }
}
