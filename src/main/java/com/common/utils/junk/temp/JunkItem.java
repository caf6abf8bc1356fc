/*
 * Carries one file or folder path in a clean item whose type the constructor fixes to SYSTEM_TEMP;
 * getDetail returns that same path, which is null until setPath runs.
 */
package com.common.utils.junk.temp;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * A temporary or log file, or an empty folder.
 */
public class JunkItem extends CleanItemBean {

    private String path;

    public JunkItem() {
        super(JunkType.SYSTEM_TEMP);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDetail() {
        return path;
    }
}
