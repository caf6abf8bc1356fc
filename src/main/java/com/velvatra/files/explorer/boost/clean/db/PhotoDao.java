package com.velvatra.files.explorer.boost.clean.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.util.List;

/**
 * Room DAO for `similar_photo_table`: hashed photos, keyed by their MediaStore id.
 */
@Dao
public interface PhotoDao {
    @Query("SELECT id FROM similar_photo_table")
    List<Long> getAllPhotoIds();

    @Query("DELETE FROM similar_photo_table WHERE id IN (:ids)")
    void deleteByIds(List<Long> ids);

    /**
     * 0 when the table is empty.
     */
    @Query("SELECT MAX(id) FROM similar_photo_table")
    long getMaxId();

    /**
     * Stores the hashed photos; new ones are added, known ids overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updateAll(List<PhotoEntity> photos);

    /**
     * One key per day (local time) on which stored photos were taken; similar photos are looked
     * for within a day.
     */
    @Query("SELECT DISTINCT date(time, 'unixepoch', 'localtime') FROM similar_photo_table")
    List<String> getGroupKeys();

    @Query("SELECT * FROM similar_photo_table WHERE date(time, 'unixepoch', 'localtime') = :key")
    List<PhotoEntity> getPhotosByKey(String key);
}
