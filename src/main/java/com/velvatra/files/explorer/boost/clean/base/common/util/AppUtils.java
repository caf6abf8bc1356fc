package com.velvatra.files.explorer.boost.clean.base.common.util;

public class AppUtils {

    /** The text after the last '.', or "" when the name has none. */
    public static String getFileExtension(String path) {
        int lastIndex = path.lastIndexOf('.');
        return lastIndex != -1 ? path.substring(lastIndex + 1) : "";
    }
}
