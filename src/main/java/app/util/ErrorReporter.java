package app.util;

import android.app.Application;
import android.content.pm.PackageManager;

import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

/**
 * App and user state read at start-up: the installed version, whether the start page was passed
 * yet, and the purchase state. Reporting is enabled once init has run.
 */
public class ErrorReporter {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isEnabled() {
        return application != null;
    }

    public static boolean isReportingDisabled() {
        return !isEnabled();
    }

    // The installed version code, or -1 when it can't be read.
    public static int getVersionCode() {
        if (application == null)
            return -1;
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // FirstStartActivity clears pref_is_new_user once the user passes the start page.
    public static boolean isFirstLaunch() {
        return PreferenceStore.getInstance().getBoolean("pref_is_new_user", true);
    }

    public static boolean isReturningUser() {
        return !isFirstLaunch();
    }

    // The call reminder setting (CallResultHelper.CALL_REMIND_ENABLE), on by default.
    public static boolean isCallTipNeeded() {
        return PreferenceStore.getInstance().getBoolean("pref_key_call_to_remind", true);
    }

    public static boolean isPremiumUser() {
        return AdFreeChecker.isAdFree();
    }
}
