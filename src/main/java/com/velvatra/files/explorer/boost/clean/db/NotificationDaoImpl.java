/*
 * Carries out NotificationDao against Room. Inserts and deletes run each adapter call inside a
 * transaction closed in finally, so a thrown error leaves no partial batch. deleteAll does the
 * same with one shared prepared statement, acquired before the transaction and released after it.
 * Reads acquire a pooled query and map cursor rows to NotificationData or to a single id. They
 * close the cursor and release the query in finally.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for NotificationData_tab. The key column autoId holds the entity's rowId.
 */
public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement and binds a NotificationData's ten fields in column
   * order.
   */
  private final EntityInsertionAdapter<NotificationData> __insertionAdapterOfNotificationData;

  /**
   * Deletes by autoId, so only the rowId of the passed item matters.
   */
  private final EntityDeletionOrUpdateAdapter<NotificationData> __deletionAdapterOfNotificationData;

  /**
   * A statement that Room reuses across deleteAll calls instead of compiling it each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the three statement holders once; they keep the database reference for later calls.
   */
  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationData = new EntityInsertionAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // A rowId of 0 is sent as NULL through nullif, so the table assigns autoId.
        return "INSERT OR REPLACE INTO `NotificationData_tab` (`autoId`,`notificationId`,`tag`,`key`,`packageName`,`title`,`content`,`postTime`,`isOngoing`,`serializeIntent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        // A nonzero rowId such as 7 targets autoId 7, and INSERT OR REPLACE then overwrites that
        // row.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getNotificationId());
        // Nullable strings go through bindNull: tag, key, packageName, title, content and
        // serializeIntent each do.
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        stmt.bindLong(8, value.getPostTime());
        final int _tmp;
        // isOngoing is stored as 1 for true and 0 for false.
        _tmp = value.isOngoing() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getSerializeIntent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSerializeIntent());
        }
      }
    };
    this.__deletionAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NotificationData_tab` WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationData_tab";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, since every field is a string, a number or a boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertArray(final NotificationData... t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items of the varargs array go in one transaction.
      __insertionAdapterOfNotificationData.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<NotificationData> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationData.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteArray(final NotificationData... t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per item inside the same transaction; an item with no matching autoId
      // changes nothing.
      __deletionAdapterOfNotificationData.handleMultiple(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it goes back to Room even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<NotificationData> getAllNotifications() {
    // Returns at most the 100 newest rows, newest first; older rows stay in the table but are not
    // returned.
    final String _sql = "SELECT * FROM NotificationData_tab ORDER BY postTime DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, before the loop; a missing column
      // throws.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
      final int _cursorIndexOfOngoing = CursorUtil.getColumnIndexOrThrow(_cursor, "isOngoing");
      final int _cursorIndexOfSerializeIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "serializeIntent");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        _item = new NotificationData();
        // autoId is read back into rowId, so a returned item can be passed to deleteArray or
        // re-inserted to replace its row.
        _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
        _item.setNotificationId(_cursor.getInt(_cursorIndexOfNotificationId));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.setTag(null);
        } else {
          _item.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.setKey(null);
        } else {
          _item.setKey(_cursor.getString(_cursorIndexOfKey));
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.setPackageName(null);
        } else {
          _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getString(_cursorIndexOfContent));
        }
        _item.setPostTime(_cursor.getLong(_cursorIndexOfPostTime));
        // Any nonzero stored value reads as ongoing.
        _item.setOngoing(_cursor.getInt(_cursorIndexOfOngoing) != 0);
        if (_cursor.isNull(_cursorIndexOfSerializeIntent)) {
          _item.setSerializeIntent(null);
        } else {
          _item.setSerializeIntent(_cursor.getString(_cursorIndexOfSerializeIntent));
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
  public int findAutoId(final int notificationId, final long postTime) {
    // autoId is the first column of the table, so column 0 of the row is its id.
    final String _sql = "SELECT * FROM NotificationData_tab WHERE (notificationId = ?) AND (postTime = ?) LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Both keys are bound as integers, and a row matches only when both its notificationId and its
    // postTime are equal to them.
    _statement.bindLong(1, notificationId);
    _statement.bindLong(2, postTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first matching row is read. When several rows share both keys, whichever one
      // SQLite returns first is used, and no match gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
