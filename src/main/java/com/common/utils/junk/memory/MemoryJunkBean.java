/*
 * Carries a package name in a clean item whose type the constructor fixes to MEMORY_JUNK; the name
 * stays null until setPackageName is called.
 */
package com.common.utils.junk.memory;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * A running app whose memory can be freed.
 */
public class MemoryJunkBean extends CleanItemBean {

    private String packageName;

    public MemoryJunkBean() {
        super(JunkType.MEMORY_JUNK);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
