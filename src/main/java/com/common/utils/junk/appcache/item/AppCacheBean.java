/*
 * One app's cache entry: findAppCache sets packageName, one path and one AppCacheDetailBean child,
 * and JunkCleaner later sets the summed size and deletes every entry of paths.
 */
package com.common.utils.junk.appcache.item;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache folders of one installed app; its children are AppCacheDetailBeans.
 */
public class AppCacheBean extends CleanItemBean {

    private String packageName;
    private List<String> paths = new ArrayList<>();

    public AppCacheBean() {
        super(JunkType.APP_CACHE);
        // Sets isChecked from APP_CACHE's default, false, so app caches start unchecked.
        isChecked = JunkType.APP_CACHE.isChecked();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
