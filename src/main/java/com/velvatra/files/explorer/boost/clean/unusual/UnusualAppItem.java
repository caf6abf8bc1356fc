/*
 * Row model for one app taken from usage stats. The constructor takes the package name and
 * last-use time from a UsageStats, and the size, version code, icon and name are filled in through
 * setters. The selected flag is the UI check state, kept in step with the activity's selection
 * list.
 */
package com.velvatra.files.explorer.boost.clean.unusual;

import android.app.usage.UsageStats;
import android.graphics.drawable.Drawable;

public class UnusualAppItem {
    private long lastTimeUsed;
    private Drawable icon;
    private String appName;
    private String packageName;
    private long size;
    private int versionCode;

    /**
     * The class does not override equals, so lists compare items by reference and this flag does
     * not affect matching.
     */
    private boolean selected;

    public UnusualAppItem(UsageStats usageStats) {
        packageName = usageStats.getPackageName();
        lastTimeUsed = usageStats.getLastTimeUsed();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
