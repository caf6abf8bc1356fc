// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: ActivityComponentBuilder.
package pm10pm.pm01pm.pm02pm.pm03pm.pm02pm;

import android.app.Activity;

public interface bc01bc {
    bc01bc om01om(Activity activity);

    pm10pm.pm01pm.pm02pm.pm02pm.bc01bc build();
}
