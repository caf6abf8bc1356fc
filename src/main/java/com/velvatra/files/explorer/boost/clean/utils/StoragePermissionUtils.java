/*
 * Checks and requests all-files access. Both request methods first open the settings page for this
 * app's own permission. If no activity handles that page, they open the general list of apps
 * instead. Below Android 11 they return without starting anything, so the caller gets no result.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * All-files access (MANAGE_EXTERNAL_STORAGE) from Android 11 on. The result comes back to the
 * caller's onActivityResult under the given request code.
 */
public class StoragePermissionUtils {

    /**
     * Before Android 11 there is no all-files access to grant, so this is true there.
     */
    public static boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return true;
    }

    /**
     * Returns exactly what hasAllFilesAccess returns.
     */
    public static boolean isStorageAccessGranted() {
        return hasAllFilesAccess();
    }

    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            activity.startActivityForResult(appAccessIntent(activity.getPackageName()), requestCode);
        } catch (ActivityNotFoundException e) {
            // The fallback screen lists every app, so the user must find this one there. This
            // second start is not caught, so an ActivityNotFoundException from it reaches the
            // caller.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }

    public static void requestAllFilesAccessFromFragment(Fragment fragment, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            // requireContext throws if the fragment is not attached, so call this only while it is
            // attached.
            fragment.startActivityForResult(appAccessIntent(fragment.requireContext().getPackageName()), requestCode);
        } catch (ActivityNotFoundException e) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }

    private static Intent appAccessIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package: URI tells the per-app screen which app to show.
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }
}
