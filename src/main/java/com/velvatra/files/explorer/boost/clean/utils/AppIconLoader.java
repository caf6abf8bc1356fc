/*
 * Sets an ImageView to an app icon, read either from an APK file on disk or from an installed
 * package. When no icon can be got, it sets a fallback resource instead. A single instance is
 * created eagerly and handed out by getInstance, and it holds no fields of its own. Both loaders
 * use the PackageManager of the FileApplication instance, and on every fallback path they pass the
 * value given as height to setImageResource.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvatra.files.explorer.boost.clean.FileApplication;

public class AppIconLoader {
    private static AppIconLoader instance = new AppIconLoader();

    public static AppIconLoader getInstance() {
        return instance;
    }

    /**
     * A null imageView makes this do nothing. An empty or null path, an archive that cannot be
     * parsed, a null icon, or any exception all end in setImageResource(height).
     */
    public void loadApkIcon(String filePath, int width, int height, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(filePath)) {
                imageView.setImageResource(height);
                return;
            }
            try {
                PackageManager packageManager = FileApplication.getInstance().getPackageManager();
                // Flag 1 is PackageManager.GET_ACTIVITIES. The archive is parsed in place, without
                // being installed.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 1);
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (Build.VERSION.SDK_INT >= 8) {
                        // Pointing both source dirs at the archive lets loadIcon read the icon
                        // resource from the APK file itself.
                        appInfo.sourceDir = filePath;
                        appInfo.publicSourceDir = filePath;
                    }
                    Drawable icon = appInfo.loadIcon(packageManager);
                    if (icon == null) {
                        imageView.setImageResource(height);
                        return;
                    }
                    imageView.setImageDrawable(icon);
                    return;
                }
                imageView.setImageResource(height);
            } catch (Exception e) {
                imageView.setImageResource(height);
            }
        }
    }

    public void loadAppIcon(String packageName, int width, int height, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(packageName)) {
                imageView.setImageResource(height);
                return;
            }
            try {
                PackageManager packageManager = FileApplication.getInstance().getPackageManager();
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, and the catch below turns that into the fallback image.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                Drawable icon = appInfo.loadIcon(packageManager);
                if (icon == null) {
                    imageView.setImageResource(height);
                    return;
                }
                imageView.setImageDrawable(icon);
            } catch (Exception e) {
                imageView.setImageResource(height);
            }
        }
    }

}
