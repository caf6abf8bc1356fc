/*
 * Declares the Room queries over the app info table, whose delete and update match rows by
 * packName; AppInfoDaoImpl carries them out.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.List;

/**
 * Room DAO for `appsinfo_tab`, one row per package.
 */
@Dao
public interface AppInfoDao {
    @Query("SELECT * FROM appsinfo_tab")
    List<AppInfo> getAll();

    @Query("SELECT COUNT(*) FROM appsinfo_tab")
    int getCount();

    /**
     * Returns null when no row has that name.
     */
    @Query("SELECT * FROM appsinfo_tab WHERE packName = :packName LIMIT 1")
    AppInfo getByPackName(String packName);

    @Query("SELECT COUNT(*) FROM appsinfo_tab WHERE packName = :packName")
    int countByPackName(String packName);

    @Delete
    void delete(AppInfo appInfo);

    @Delete
    void deleteAll(List<AppInfo> appInfos);

    /**
     * REPLACE overwrites the existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppInfo appInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppInfo> appInfos);

    /**
     * Each item is matched to a row by its packName; an item with no row changes nothing.
     */
    @Update
    void updateAll(List<AppInfo> appInfos);
}
