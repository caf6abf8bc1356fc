package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

/**
 * Argument keys of the folder browser.
 */
public class FileIntentKeys {
    public static final String EXTRA_AUTO_SELECT = "auto_select";
    public static final String EXTRA_PICKER_MODE = "picker_mode";
}
