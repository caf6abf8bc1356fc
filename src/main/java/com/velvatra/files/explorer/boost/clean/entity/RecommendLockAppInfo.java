package com.velvatra.files.explorer.boost.clean.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A package that the app lock recommends locking, one row per package in recommend_lockapp_tab.
 */
@Entity(tableName = "recommend_lockapp_tab")
public class RecommendLockAppInfo {
    @NonNull
    @PrimaryKey
    private String packageName = "";

    public RecommendLockAppInfo() {
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }
}
