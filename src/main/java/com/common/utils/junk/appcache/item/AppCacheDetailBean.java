/*
 * Leaf under an AppCacheBean for one cache folder; JunkCleaner measures the absolute path, while
 * the relative path serves as the display name and as the progress text JunkScanner sends.
 */
package com.common.utils.junk.appcache.item;

import com.common.utils.junk.JunkType;
import com.common.utils.junk.base.JunkGroupBean;

/**
 * One cache folder of an app, at a path relative to the external storage root.
 */
public class AppCacheDetailBean extends JunkGroupBean {

    private final String packageName;
    private final String path;
    private final String relativePath;

    public AppCacheDetailBean(String packageName, String path, String relativePath) {
        super(JunkType.APP_CACHE);
        this.packageName = packageName;
        this.path = path;
        this.relativePath = relativePath;
        // Example: Android/data/com.example.app/cache becomes the shown name; the size stays 0
        // until JunkCleaner sets it.
        setName(relativePath);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getDetail() {
        return path;
    }
}
