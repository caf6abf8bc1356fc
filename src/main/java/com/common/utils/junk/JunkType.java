/*
 * Each constant pairs a string resource for its name with the starting checked state that
 * AppCacheBean and JunkGroupBean copy in their constructors; APP_CACHE and BIG_FILE start
 * unchecked, and the other six start checked.
 */
package com.common.utils.junk;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * Kinds of junk, each with its display name and whether its group starts checked.
 */
public enum JunkType {
    APP_CACHE(R.string.junk_type_app_cache, false),
    AD(R.string.junk_type_ad, true),
    RESIDUE(R.string.junk_type_residue, true),
    APK(R.string.junk_type_apk, true),
    SYSTEM_TEMP(R.string.junk_type_system_temp, true),
    MEMORY_JUNK(R.string.junk_type_memory, true),
    SYSTEM_CACHE(R.string.junk_type_system_cache, true),
    BIG_FILE(R.string.junk_type_big_file, false);

    private final int nameResId;
    /**
     * A default only; each bean keeps its own checked flag after construction.
     */
    private final boolean checked;

    JunkType(int nameResId, boolean checked) {
        this.nameResId = nameResId;
        this.checked = checked;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isChecked() {
        return checked;
    }
}
