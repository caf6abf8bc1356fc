/*
 * Room DAO for notification_block_tab. It offers inserts that replace a conflicting row, deletion
 * by entity key, a per-package row count and a read of the whole table.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;

import java.util.List;

@Dao
public interface NotificationBlockDao {
    @Delete
    public void deleteBlocks(NotificationApp... notiBlockInfos);

    /**
     * Returns 0 when no row has the package; a null argument matches no row.
     */
    @Query("SELECT COUNT(*) FROM  notification_block_tab WHERE packageName = :packageName")
    int countByPackageName(String packageName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBlockList(List<NotificationApp> notiBlockInfos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBlocks(NotificationApp... notiBlockInfos);

    @Query("SELECT * FROM notification_block_tab")
    List<NotificationApp> getAllBlocks();
}
