/*
 * Room query interface for NotificationData rows in NotificationData_tab: reads the newest
 * entries, inserts with overwrite on key conflict, and deletes single rows or the whole table.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

import java.util.List;

@Dao
public interface NotificationDao {

  /**
   * Rows come newest first by postTime and stop at 100, so older notifications are not returned.
   */
  @Query("SELECT * FROM NotificationData_tab ORDER BY postTime DESC LIMIT 100")
  List<NotificationData> getAllNotifications();

  /**
   * REPLACE overwrites a row whose primary key already exists instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertArray(NotificationData... t);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertList(List<NotificationData> entity);

  @Query("DELETE FROM NotificationData_tab")
  void deleteAll();

  @Delete
  void deleteArray(NotificationData... t);


  @Query("SELECT * FROM NotificationData_tab WHERE (notificationId = :notificationId) AND (postTime = :postTime) LIMIT 100")
  int findAutoId(int notificationId, long postTime);
}
