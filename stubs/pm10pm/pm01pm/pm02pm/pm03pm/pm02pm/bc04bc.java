// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: ViewModelComponentBuilder.
package pm10pm.pm01pm.pm02pm.pm03pm.pm02pm;

import androidx.lifecycle.SavedStateHandle;

public interface bc04bc {
    bc04bc om01om(SavedStateHandle handle);

    pm10pm.pm01pm.pm02pm.pm02pm.bc04bc build();
}
