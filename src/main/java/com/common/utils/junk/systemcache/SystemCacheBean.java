/*
 * Carries a package name in a clean item whose type the constructor fixes to SYSTEM_CACHE; the
 * name stays null until setPackageName is called.
 */
package com.common.utils.junk.systemcache;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * The internal cache of an app.
 */
public class SystemCacheBean extends CleanItemBean {

    private String packageName;

    public SystemCacheBean() {
        super(JunkType.SYSTEM_CACHE);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
