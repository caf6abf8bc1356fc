/*
 * Declares the virus whitelist store: inserting VirusInfo entries with replacement on key
 * conflict, and finding at most one entry by package name.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;

@Dao
public interface VirusWhitelistDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VirusInfo... info);

    @Query("SELECT * FROM virus_whitelist_tab WHERE packageName = :packageName LIMIT 1")
    VirusInfo findByPackageName(String packageName);
}
