/*
 * Room data-access implementation for the commlockinfo_tab table, running on the RoomDatabase
 * passed to the constructor. The constructor builds reusable statement holders for
 * insert-or-replace, delete by id and delete by package name. The write methods run these inside a
 * begin, mark-successful, end transaction, so a failure rolls back the whole call. Each of the
 * three read methods acquires a pooled RoomSQLiteQuery, runs it through DBUtil.query, and closes
 * the cursor and releases the query in a finally block.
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

import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommLockInfoDaoImpl implements CommLockDao {
  /**
   * Database that every statement and query of this DAO runs against; its transaction methods
   * frame each write.
   */
  private final RoomDatabase __db;

  /**
   * Binds and runs the insert statement once for each entity passed to insertArray or insertList.
   */
  private final EntityInsertionAdapter<CommLockInfo> __insertionAdapterOfCommLockInfo;

  /**
   * Backs deleteList and matches rows by id alone, so the other fields of the passed entities play
   * no part.
   */
  private final EntityDeletionOrUpdateAdapter<CommLockInfo> __deletionAdapterOfCommLockInfo;

  /**
   * Shared compiled statement for deleteByPackageName; each acquire must be paired with a release
   * so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

  public CommLockInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommLockInfo = new EntityInsertionAdapter<CommLockInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key already exists overwrite the stored one. nullif(?, 0)
        // binds an id of 0 as NULL rather than 0, while any other id, such as 7, is written as
        // given.
        return "INSERT OR REPLACE INTO `commlockinfo_tab` (`id`,`package_name`,`app_name`,`isLocked`,`isRecommendLockApp`,`isSetUnLock`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommLockInfo value) {
        // Parameter numbers follow the column list: 1 is id, 2 is package_name, 3 is app_name, and
        // 4 to 6 are the three flags.
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL, and getAll turns it back into null.
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppName());
        }
        final int _tmp;
        // Flags are stored as 1 for true and 0 for false; getAll reads any nonzero value back as
        // true.
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRecommendLockApp() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSetUnLock() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__deletionAdapterOfCommLockInfo = new EntityDeletionOrUpdateAdapter<CommLockInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `commlockinfo_tab` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommLockInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Created but never kept or used by this DAO.
    new EntityDeletionOrUpdateAdapter<CommLockInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `commlockinfo_tab` SET `id` = ?,`package_name` = ?,`app_name` = ?,`isLocked` = ?,`isRecommendLockApp` = ?,`isSetUnLock` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommLockInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppName());
        }
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRecommendLockApp() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSetUnLock() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose package_name equals the bound value. A NULL binding matches no
        // rows, because an equality test against NULL is never true in SQL.
        final String _query = "DELETE FROM commlockinfo_tab WHERE package_name = ?";
        return _query;
      }
    };
    // Created but never kept or used by this DAO.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM commlockinfo_tab";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE commlockinfo_tab SET isLocked = ? WHERE package_name = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE commlockinfo_tab SET isSetUnLock = ? WHERE package_name = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column here maps to a string, a long or a boolean, which
   * need no converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertArray(final CommLockInfo... lockInfo) {
    __db.assertNotSuspendingTransaction();
    // The whole array is written in one transaction. If any row fails, endTransaction runs without
    // setTransactionSuccessful, and every row of the call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommLockInfo.insert(lockInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<CommLockInfo> lockInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommLockInfo.insert(lockInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<CommLockInfo> lockInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-based delete once per entity; an id with no matching row simply
      // changes nothing.
      __deletionAdapterOfCommLockInfo.handleMultiple(lockInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int findByPackageName(final String packageName) {
    // Returns the first column of the first matching row, or 0 when no row matches. A null package
    // name matches no row, so it also gives 0.
    final String _sql = "SELECT * FROM  commlockinfo_tab WHERE package_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public void deleteByPackageName(final String packageName) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in the finally block after
    // endTransaction, so it goes back to its holder even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
    int _argIndex = 1;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPackageName.release(_stmt);
    }
  }

  @Override
  public int getFirstId() {
    // Reads the first column of whichever row SQLite returns first, since there is no ORDER BY; an
    // empty table gives 0.
    final String _sql = "SELECT * FROM commlockinfo_tab LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public List<CommLockInfo> getAll() {
    final String _sql = "SELECT * FROM commlockinfo_tab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, so the row loop does not depend on the
      // table's column order, and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
      final int _cursorIndexOfIsRecommendLockApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommendLockApp");
      final int _cursorIndexOfIsSetUnLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetUnLock");
      // Capacity is the row count. The cursor starts before the first row, so moveToNext visits
      // each row once, and an empty table yields an empty list.
      final List<CommLockInfo> _result = new ArrayList<CommLockInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommLockInfo _item;
        _item = new CommLockInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _item.setPackageName(_tmpPackageName);
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _item.setAppName(_tmpAppName);
        final boolean _tmpIsLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocked);
        _tmpIsLocked = _tmp != 0;
        _item.setLocked(_tmpIsLocked);
        final boolean _tmpIsRecommendLockApp;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecommendLockApp);
        _tmpIsRecommendLockApp = _tmp_1 != 0;
        _item.setRecommendLockApp(_tmpIsRecommendLockApp);
        final boolean _tmpIsSetUnLock;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetUnLock);
        _tmpIsSetUnLock = _tmp_2 != 0;
        _item.setSetUnLock(_tmpIsSetUnLock);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
