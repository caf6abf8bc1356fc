/*
 * Forwards each of the three storage queries unchanged to dialog.FileUtils, so the folder browser
 * and that class always give the same answers.
 */
package com.velvatra.files.explorer.boost.clean.feature.filebrowser.util;

import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;

/**
 * Storage root facts for the folder browser (those of dialog.FileUtils).
 */
public class StorageUtils {
    public static String getExternalStoragePath() {
        return FileUtils.getExternalStoragePath();
    }

    public static boolean isStorageRootPath(String path) {
        return FileUtils.isStorageRootPath(path);
    }

    public static boolean isExternalStorageMounted() {
        return FileUtils.isExternalStorageMounted();
    }
}
