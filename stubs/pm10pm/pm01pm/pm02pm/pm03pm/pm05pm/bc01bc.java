// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ApplicationContextModule.
package pm10pm.pm01pm.pm02pm.pm03pm.pm05pm;

import android.app.Application;
import android.content.Context;

public final class bc01bc {
    final Context applicationContext;

    public bc01bc(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    Application provideApplication() {
        return (Application) applicationContext.getApplicationContext();
    }
}
