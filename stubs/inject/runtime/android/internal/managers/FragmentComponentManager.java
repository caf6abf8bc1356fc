// Stand-in for the Hilt runtime under a renamed package (inject.runtime): FragmentComponentManager; the work is done by the pm10pm one.
package inject.runtime.android.internal.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import inject.runtime.internal.GeneratedComponentSource;
import pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc06bc;

public final class FragmentComponentManager implements GeneratedComponentSource {
    private final bc06bc manager;

    public FragmentComponentManager(Fragment fragment) {
        this.manager = new bc06bc(fragment);
    }

    @Override
    public Object generatedComponent() {
        return manager.x();
    }

    public static ContextWrapper createContextWrapper(Context base, Fragment fragment) {
        return bc06bc.om02om(base, fragment);
    }

    public static ContextWrapper createInflater(LayoutInflater baseInflater, Fragment fragment) {
        return bc06bc.om03om(baseInflater, fragment);
    }

    public static Context unwrapActivity(Context context) {
        return bc06bc.om04om(context);
    }
}
