/*
 * Models one app row keyed by package name, with a display name and an in-memory checked flag.
 * Room stores the name and package in the notification_block_tab table. Equality looks only at the
 * package name, so an app built from one source matches a stored entry for the same package.
 */
package com.velvatra.files.explorer.boost.clean.notification.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "notification_block_tab")
public class NotificationApp implements Serializable {

    @ColumnInfo
    private String appName;

    @Ignore
    public boolean checked;

    /**
     * The primary key must be non-null for Room, and equals also depends on this value.
     */
    @NonNull
    @ColumnInfo
    @PrimaryKey
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "NotificationApp{" +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isChecked=" + checked +
                '}';
    }

    /**
     * 判断2个对象是否相等重载
     *
     * @param obj 对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof NotificationApp)) {
            return false;
        }
        NotificationApp  notificationApp = (NotificationApp) obj;
        // App name and checked are ignored, so "Files" and "File Manager" with the same package
        // compare equal; a null package name equals only the same instance.
        return packageName != null && packageName.equals(notificationApp.getPackageName());
    }
}
