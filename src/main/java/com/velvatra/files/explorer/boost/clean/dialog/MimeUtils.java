package com.velvatra.files.explorer.boost.clean.dialog;

import android.webkit.MimeTypeMap;

/**
 * Extension to MIME type, for files whose MediaStore type is unknown.
 */
public class MimeUtils {
    public static String getMimeType(String extension) {
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
