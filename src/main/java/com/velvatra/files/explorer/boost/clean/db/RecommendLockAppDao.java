/*
 * Declares access to recommend_lockapp_tab: a list insert that replaces rows on key conflict, and
 * a lookup returning at most one row per package name.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;

import java.util.List;

@Dao
public interface RecommendLockAppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RecommendLockAppInfo> recommendApps);

    @Query("SELECT * FROM recommend_lockapp_tab WHERE packageName = :packageName LIMIT 1")
    RecommendLockAppInfo findByPackageName(String packageName);
}
