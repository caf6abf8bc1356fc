/*
 * A Room row for one installed app, keyed by package name, plus three in-memory fields Room
 * ignores. The stored fields are private behind plain getters and setters. The ignored fields are
 * an editable permission set, a permission count and a public isChecked flag.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An installed app, one row per package in appsinfo_tab. The permission fields are filled by the
 * permission screens and not stored.
 */
@Entity(tableName = "appsinfo_tab")
public class AppInfo implements Serializable {
    @ColumnInfo(name = "appName")
    private String appName;
    /**
     * The default empty string keeps the non-null primary key satisfied for an instance built with
     * the no-argument constructor before setPackName is called.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "packName")
    private String packName = "";
    @ColumnInfo(name = "version")
    private String version;
    /**
     * The Java field name differs from its column name, packageSize, so SQL queries must use the
     * column name.
     */
    @ColumnInfo(name = "packageSize")
    private long pkgSize;
    @ColumnInfo(name = "uid")
    private int uid;
    /**
     * Room stores both boolean fields as INTEGER 0 or 1.
     */
    @ColumnInfo(name = "inRom")
    private boolean inRom;
    @ColumnInfo(name = "isUserApp")
    private boolean userApp;
    @ColumnInfo(name = "installTime")
    private long installTime;
    /**
     * Starts as an empty set rather than null, so callers can add to it before any setter runs.
     */
    @Ignore
    private Set<String> permissionSet = new HashSet<>();
    @Ignore
    private int normalPermissionCount;

    /**
     * A public, non-stored selection flag; it is lost when a row is reloaded from the table.
     */
    @Ignore
    public boolean isChecked;

    public AppInfo() {
    }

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
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * Returns the live set, so changes made through it alter this app's permissions directly.
     */
    public Set<String> getPermissionSet() {
        return permissionSet;
    }

    /**
     * Stores the given reference as is; a later change to that set shows up here.
     */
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
