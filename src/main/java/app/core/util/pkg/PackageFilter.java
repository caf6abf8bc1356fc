/*
 * Decides which packages the cleaners and app lists skip, and whether a package is a system app.
 * The four is* name checks all go through isFiltered, so a change to its list or test reaches
 * every caller at once.
 */
package app.core.util.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import app.util.common.process.ProcessManager;

/**
 * Packages the cleaners and app lists leave out: this app itself and the core system processes.
 */
public class PackageFilter {
    private static final List<String> FILTERED = Arrays.asList(
            "com.velvatra.files.explorer.boost.clean", "android", "com.android.systemui", "com.android.phone");

    public static boolean isFiltered(String packageName) {
        // TextUtils.isEmpty is true for both null and "", so either one counts as filtered. Any
        // other name must match a list entry exactly.
        return TextUtils.isEmpty(packageName) || FILTERED.contains(packageName);
    }

    public static boolean isExcluded(String packageName) {
        return isFiltered(packageName);
    }

    public static boolean isIgnored(String packageName) {
        return isFiltered(packageName);
    }

    public static boolean isIgnoredPackage(String packageName) {
        return isFiltered(packageName);
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is one bit of the flags mask. A package that isn't installed gives false
            // rather than an exception.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ProcessManager getProcessManager() {
        return ProcessManager.INSTANCE;
    }
}
