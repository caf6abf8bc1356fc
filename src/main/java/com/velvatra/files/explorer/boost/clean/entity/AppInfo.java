package com.velvatra.files.explorer.boost.clean.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Set;

/**
 * One installed app, stored in appsinfo_tab (one row per package). The permission fields and the
 * check state are screen state only and are not stored.
 */
@Entity(tableName = "appsinfo_tab")
public class AppInfo implements Serializable {
    private String appName;
    @NonNull
    @PrimaryKey
    private String packName = "";
    private String version;
    @ColumnInfo(name = "packageSize")
    private long pkgSize;
    private int uid;
    private boolean inRom;
    private boolean isUserApp;
    private long installTime;

    @Ignore
    private Set<String> permissionSet;
    @Ignore
    private int normalPermissionCount;
    @Ignore
    public boolean isChecked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @NonNull
    public String getPackName() {
        return packName;
    }

    public void setPackName(@NonNull String packName) {
        this.packName = packName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isInRom() {
        return inRom;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public boolean isUserApp() {
        return isUserApp;
    }

    public void setUserApp(boolean userApp) {
        isUserApp = userApp;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public Set<String> getPermissionSet() {
        return permissionSet;
    }

    public void setPermissionSet(Set<String> permissionSet) {
        this.permissionSet = permissionSet;
    }

    public int getNormalPermissionCount() {
        return normalPermissionCount;
    }

    public void setNormalPermissionCount(int normalPermissionCount) {
        this.normalPermissionCount = normalPermissionCount;
    }
}
