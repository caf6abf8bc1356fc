package com.velvatra.files.explorer.boost.clean.module.moreapp;

/**
 * One recommended app of the drawer list, read by Gson from the remote-config value
 * "json_drawer_recommend_apps".
 */
public class MoreAppsInfo {
    private String appName;
    private String packageName;
    private String icon;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
