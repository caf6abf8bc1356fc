/*
 * Declares Room access to the lock info table. Inserts replace on conflict, and deletes go either
 * by entity or by package_name. The two int queries each give the first column of one row, or 0
 * when there is none.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;

import java.util.List;

@Dao
public interface CommLockDao {
    /**
     * A conflicting row is overwritten rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArray(CommLockInfo... lockInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<CommLockInfo> lockInfos);

    @Delete
    void deleteList(List<CommLockInfo> lockInfos);

    /**
     * The id of the package's row (id is the first column), or 0 when it has none.
     */
    @Query("SELECT * FROM  commlockinfo_tab WHERE package_name = :packageName LIMIT 1")
    int findByPackageName(String packageName);

    /**
     * Removes every row for the package; a package with no rows is not an error.
     */
    @Query("DELETE FROM commlockinfo_tab WHERE package_name = :packageName")
    void deleteByPackageName(String packageName);

    /**
     * Follows the same pattern as findByPackageName but over the whole table: the first column of
     * whichever row comes first, or 0 when the table is empty.
     */
    @Query("SELECT * FROM commlockinfo_tab LIMIT 1")
    int getFirstId();

    @Query("SELECT * FROM commlockinfo_tab")
    List<CommLockInfo> getAll();
}
