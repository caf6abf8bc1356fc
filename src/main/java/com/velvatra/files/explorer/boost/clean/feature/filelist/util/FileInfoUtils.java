/*
 * Passes each of its four calls straight to dialog.FileUtils, so the file list and that class
 * share one set of rules for names, directories, visibility and entries.
 */
package com.velvatra.files.explorer.boost.clean.feature.filelist.util;

import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File entries for the lists; the rules are those of dialog.FileUtils.
 */
public class FileInfoUtils {
    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    public static boolean isNotSecureDir(String path) {
        return FileUtils.isNotSecureDir(path);
    }

    public static boolean isVisiblePath(String path) {
        return FileUtils.isVisiblePath(path);
    }

    /**
     * The filter and includeHidden flag are passed through untouched; FileUtils.buildFileInfo
     * alone decides what they exclude.
     */
    public static FileInfoBean buildFileInfo(File file, FilenameFilter filter, boolean includeHidden) {
        return FileUtils.buildFileInfo(file, filter, includeHidden);
    }
}
