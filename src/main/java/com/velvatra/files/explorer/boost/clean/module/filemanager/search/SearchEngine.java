package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import java.util.List;

/**
 * An engine runs only for flags sharing at least one bit with those added through addFlag.
 */
abstract class SearchEngine {
    private long flags = 0;

    public void addFlag(long flag) {
        this.flags |= flag;
    }

    /**
     * With flags 0b011, hasFlag(0b100) is false and hasFlag(0b110) is true.
     */
    public boolean hasFlag(long flag) {
        return (flag & this.flags) != 0;
    }

    public abstract List<SearchResultGroup> search(String text, String path, long flags, int fileType);
}
