/*
 * Fixed set of drawer entry kinds, each pairing a drawable resource for its icon with a string
 * resource for its label; the adapter reads both when binding a row.
 */
package com.velvatra.files.explorer.boost.clean.ui.home.tools;

import com.bytedance.R;

public enum DrawerItemType {
    SETTING(R.drawable.ic_drawer_setting, R.string.setting),
    FEEDBACK(R.drawable.ic_drawer_feedback, R.string.feedback),
    RATE_US(R.drawable.ic_drawer_rate, R.string.rate_us),
    ABOUT(R.drawable.ic_drawer_about, R.string.about),
    REMOVE_ADS(R.drawable.ic_drawer_remove_ads, R.string.remove_ad),
    WIFI_SPEED(R.drawable.ic_drawer_wifi, R.string.wifi_speed_scan),
    UNUSUAL_APPS(R.drawable.ic_app_cache, R.string.unusual_apps),
    PERMISSION(R.drawable.icons_root_permission, R.string.permission_title),
    ;

    /**
     * Assigned only in the constructor, so each constant always maps to the same icon and label.
     */
    private int mIconResId;
    private int mNameResId;

    DrawerItemType(int mIconResId, int mNameResId) {
        this.mIconResId = mIconResId;
        this.mNameResId = mNameResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getNameResId() {
        return mNameResId;
    }

}
