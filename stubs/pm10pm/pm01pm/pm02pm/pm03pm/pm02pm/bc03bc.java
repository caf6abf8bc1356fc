// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: FragmentComponentBuilder.
package pm10pm.pm01pm.pm02pm.pm03pm.pm02pm;

import androidx.fragment.app.Fragment;

public interface bc03bc {
    bc03bc om01om(Fragment fragment);

    pm10pm.pm01pm.pm02pm.pm02pm.bc03bc build();
}
