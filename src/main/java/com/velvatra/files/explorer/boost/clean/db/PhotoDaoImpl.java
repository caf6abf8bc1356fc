/*
 * Implements PhotoDao against Room. Writes run inside a transaction: updateAll uses an insertion
 * adapter built once in the constructor, and deleteByIds compiles a DELETE with one placeholder
 * per id. Each read acquires a pooled RoomSQLiteQuery, walks a cursor into a list or a single
 * value, and then closes the cursor and releases the query in a finally block. getGroupKeys
 * returns day strings, and each of those strings can be passed back to getPhotosByKey to load that
 * day's photos.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for similar_photo_table. Columns map onto PhotoEntity as: id = primaryId, name =
 * displayName, mimetype = digest, time = modifiedTime, takeDate = createdTime, d_finger =
 * dateTaken (difference hash), a_finger = width (average hash), p_finger = height.
 */
public final class PhotoDaoImpl implements PhotoDao {
  /**
   * Every method uses this database for its transactions, compiled statements and queries.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO, so each updateAll call reuses the same INSERT OR REPLACE statement text
   * for every row.
   */
  private final EntityInsertionAdapter<PhotoEntity> __insertionAdapterOfPhotoEntity;

  public PhotoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoEntity = new EntityInsertionAdapter<PhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row with the same id before inserting the new one, so
        // storing a photo again overwrites its columns instead of failing.
        return "INSERT OR REPLACE INTO `similar_photo_table` (`id`,`path`,`name`,`mimetype`,`size`,`time`,`takeDate`,`a_finger`,`p_finger`,`d_finger`,`orientation`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoEntity value) {
        // Bind indices follow the column list in createQuery; for example, index 8 is a_finger.
        // Reordering either side alone would shift values into the wrong columns. Only the three
        // String fields can bind NULL, and the primitive fields are always bound.
        stmt.bindLong(1, value.primaryId);
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        if (value.digest == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.digest);
        }
        stmt.bindLong(5, value.size);
        stmt.bindLong(6, value.modifiedTime);
        stmt.bindLong(7, value.createdTime);
        stmt.bindLong(8, value.width);
        stmt.bindLong(9, value.height);
        stmt.bindLong(10, value.dateTaken);
        stmt.bindLong(11, value.orientation);
      }
    };
  }

  /**
   * No type converters are needed because every column holds a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateAll(final List<PhotoEntity> photos) {
    // Room's check that this call is not made from inside a suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If insert throws, endTransaction runs without
    // setTransactionSuccessful, and every row of this call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoEntity.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM similar_photo_table WHERE id IN (");
    // One placeholder is added per id. For example, ids [5, 9, 12] produce "IN (?,?,?)", and the
    // loop binds 5, 9 and 12 at indices 1 to 3.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, which matches no row because id = NULL is never true in SQL.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled before the transaction begins; only its execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> getAllPhotoIds() {
    final String _sql = "SELECT id FROM similar_photo_table";
    // A pooled query with zero arguments; it has to be returned to the pool, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied, so it must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL cell is added as a null element rather than skipped, so the list holds exactly
        // one element per row.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxId() {
    final String _sql = "SELECT MAX(id) FROM similar_photo_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // MAX without GROUP BY returns one row even on an empty table, so the else branch is reached
      // only if the query yields no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getGroupKeys() {
    // date(time, 'unixepoch', 'localtime') reads time as seconds since the epoch and returns
    // 'YYYY-MM-DD' text in the device's current time zone. The same stored rows can therefore give
    // different keys after a time zone change. DISTINCT leaves one key per day.
    final String _sql = "SELECT DISTINCT date(time, 'unixepoch', 'localtime') FROM similar_photo_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhotoEntity> getPhotosByKey(final String key) {
    final String _sql = "SELECT * FROM similar_photo_table WHERE date(time, 'unixepoch', 'localtime') = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The key must be in the exact format returned by getGroupKeys. A null key binds NULL, and "=
    // NULL" is never true, so the result is then an empty list.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name and throw if a column is missing, so the order
      // of the SELECT * columns does not matter.
      final int _cursorIndexOfPrimaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takeDate");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "a_finger");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "p_finger");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "d_finger");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final List<PhotoEntity> _result = new ArrayList<PhotoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoEntity _item;
        _item = new PhotoEntity();
        // Each row becomes a fresh PhotoEntity; fields not stored in the table keep their Java
        // defaults.
        _item.primaryId = _cursor.getLong(_cursorIndexOfPrimaryId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfDigest)) {
          _item.digest = null;
        } else {
          _item.digest = _cursor.getString(_cursorIndexOfDigest);
        }
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
        _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.width = _cursor.getLong(_cursorIndexOfWidth);
        _item.height = _cursor.getLong(_cursorIndexOfHeight);
        _item.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        // orientation is the only column read as an int; every other numeric column is read as a
        // long.
        _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
