// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ApplicationContextModule_ProvideApplicationFactory.
package pm10pm.pm01pm.pm02pm.pm03pm.pm05pm;

import android.app.Application;

public final class bc02bc {
    private bc02bc() {
    }

    public static Application om01om(bc01bc instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideApplication());
    }
}
