/*
 * A Room entity stored in table commlockinfo_tab. For each package it records whether it is
 * locked, whether it is recommended for locking, and an isSetUnLock flag. It also travels through
 * Parcels. Room builds rows with the no-argument constructor and the setters, because the other
 * constructor is marked @Ignore. appInfo is never stored in the table, but it is carried in the
 * Parcel.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "commlockinfo_tab")
public class CommLockInfo implements Parcelable {
    /**
     * With autoGenerate, an id of 0 on insert lets Room assign a new key.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "package_name")
    private String packageName;
    @ColumnInfo(name = "app_name")
    private String appName;
    @ColumnInfo
    private boolean isLocked;
    @ColumnInfo
    private boolean isRecommendLockApp;

    @ColumnInfo
    private boolean isSetUnLock;

    /**
     * Not persisted, so a row loaded from the database has a null appInfo until setAppInfo is
     * called.
     */
    @Ignore
    private ApplicationInfo appInfo;

    public CommLockInfo() {
    }

    /**
     * Leaves appName null, id 0 and isSetUnLock false. Room ignores this constructor when reading
     * rows.
     */
    @Ignore
    public CommLockInfo(String packageName,boolean isLocked,boolean isRecommendLockApp ){
        this.packageName=packageName;
        this.isLocked=isLocked;
        this.isRecommendLockApp=isRecommendLockApp;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isRecommendLockApp() {
        return isRecommendLockApp;
    }

    public boolean isSetUnLock() {
        return isSetUnLock;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRecommendLockApp(boolean recommendLockApp) {
        isRecommendLockApp = recommendLockApp;
    }

    public void setSetUnLock(boolean setUnLock) {
        isSetUnLock = setUnLock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, packageName, appName, the two flags, appInfo, then isSetUnLock last. The
        // Parcel constructor must read in this same sequence.
        dest.writeLong(this.id);
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeByte(this.isLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecommendLockApp ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.appInfo, flags);
        dest.writeByte(this.isSetUnLock ? (byte) 1 : (byte) 0);
    }

    protected CommLockInfo(Parcel in) {
        this.id = in.readLong();
        this.packageName = in.readString();
        this.appName = in.readString();
        this.isLocked = in.readByte() != 0;
        this.isRecommendLockApp = in.readByte() != 0;
        // Uses ApplicationInfo's class loader to rebuild it. A null written by writeParcelable
        // comes back as null.
        this.appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.isSetUnLock = in.readByte() != 0;
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel source) {
            return new CommLockInfo(source);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
