/*
 * Plain holder for a newer release: its version code and name, release notes, and a flag telling
 * whether the upgrade is forced. Until set, the fields keep Java defaults: 0, null, null and
 * false.
 */
package com.velvatra.files.explorer.boost.clean.entity;

/**
 * A newer version offered by the store config or by a push message.
 */
public class NewVersionInfo {
    private int versionCode;
    private String versionName;
    private String whatsNew;
    /**
     * When true, the upgrade is to be treated as required rather than optional.
     */
    private boolean compulsoryUpgrading;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }

    public boolean isCompulsoryUpgrading() {
        return compulsoryUpgrading;
    }

    public void setCompulsoryUpgrading(boolean compulsoryUpgrading) {
        this.compulsoryUpgrading = compulsoryUpgrading;
    }
}
