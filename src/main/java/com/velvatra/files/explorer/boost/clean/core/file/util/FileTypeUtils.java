/*
 * Gives the category lists their file type tests. Each method forwards its path and MIME type, as
 * received, to the same-named static method of FileUtils and returns that answer unchanged, so a
 * change there affects both callers.
 */
package com.velvatra.files.explorer.boost.clean.core.file.util;

import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;

/**
 * File type tests of the category lists; the rules are those of dialog.FileUtils.
 */
public class FileTypeUtils {
    public static boolean isPdf(String path, String mimeType) {
        return FileUtils.isPdf(path, mimeType);
    }

    public static boolean isWord(String path, String mimeType) {
        return FileUtils.isWord(path, mimeType);
    }

    public static boolean isExcel(String path, String mimeType) {
        return FileUtils.isExcel(path, mimeType);
    }

    public static boolean isPlainText(String path, String mimeType) {
        return FileUtils.isPlainText(path, mimeType);
    }

    public static boolean isZip(String path, String mimeType) {
        return FileUtils.isZip(path, mimeType);
    }

    public static boolean isRar(String path, String mimeType) {
        return FileUtils.isRar(path, mimeType);
    }

    /**
     * Only the path is passed on, and the extension rule used is FileUtils's, not
     * AppUtils.getFileExtension.
     */
    public static String getFileExtension(String path) {
        return FileUtils.getFileExtension(path);
    }
}
