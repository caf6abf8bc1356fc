package app.util;

import android.app.Application;
import android.content.Context;

import com.velvatra.files.explorer.boost.clean.FileApplication;

/**
 * The ad-free state is the purchase state that BillingManager stores after each purchase query.
 */
public class AdFreeChecker {

    public static boolean isAdFree() {
        Application application = FileApplication.getInstance();
        if (application == null)
            return false;
        return application.getSharedPreferences("billing_shared_prefs_name", Context.MODE_PRIVATE)
                .getBoolean("pref_key_subscribed", false);
    }
}
