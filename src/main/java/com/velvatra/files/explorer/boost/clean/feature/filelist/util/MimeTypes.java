package com.velvatra.files.explorer.boost.clean.feature.filelist.util;

import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;

import java.util.Collection;

/**
 * The MIME sets of archives and documents (those of dialog.FileUtils).
 */
public class MimeTypes {
    public static Collection<String> archiveMimeTypes = FileUtils.archiveMimeTypes;
    public static Collection<String> documentMimeTypes = FileUtils.documentMimeTypes;
}
