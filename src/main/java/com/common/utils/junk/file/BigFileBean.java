/*
 * Holds the path of one large file in a clean item whose type the constructor fixes to BIG_FILE;
 * getDetail returns that same path, which is null until setPath runs.
 */
package com.common.utils.junk.file;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * A large file found while walking external storage.
 */
public class BigFileBean extends CleanItemBean {

    private String path;

    public BigFileBean() {
        super(JunkType.BIG_FILE);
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
