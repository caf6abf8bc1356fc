/*
 * Keeps whitelisted VirusInfo records in virus_whitelist_tab and reads them back by package name,
 * over the Room database given to the constructor. insert pushes its varargs through one reusable
 * INSERT OR REPLACE adapter inside a transaction. findByPackageName runs a pooled query limited to
 * one row and copies all seven columns into a new VirusInfo. The column list, the bind positions
 * and the column names read back must stay in step, because fields are matched by position on the
 * way in and by name on the way out.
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

import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;

import java.util.Collections;
import java.util.List;

public final class VirusWhitelistDaoImpl implements VirusWhitelistDao {
  private final RoomDatabase __db;

  /**
   * Writes all seven columns. String fields bind NULL when null, while dangerLevel and type are
   * bound as numbers, so those two columns are never written as NULL.
   */
  private final EntityInsertionAdapter<VirusInfo> __insertionAdapterOfVirusInfo;

  public VirusWhitelistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVirusInfo = new EntityInsertionAdapter<VirusInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n takes the nth listed column. For example, the fourth ? holds dangerLevel
        // and the seventh holds the type field, stored under the column name mType.
        return "INSERT OR REPLACE INTO `virus_whitelist_tab` (`appName`,`packageName`,`path`,`dangerLevel`,`virusDesc`,`virusName`,`mType`) VALUES (?,?,?,?,?,?,?)";
      }

      ;

      @Override
      public void bind(SupportSQLiteStatement stmt, VirusInfo value) {
        if (value.getAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppName());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getDangerLevel());
        if (value.getVirusDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVirusDesc());
        }
        if (value.getVirusName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVirusName());
        }
        // The type field is read directly rather than through a getter and lands in column mType,
        // which findByPackageName maps back onto the same field.
        stmt.bindLong(7, value.type);
      }
    };
    new EntityDeletionOrUpdateAdapter<VirusInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `virus_whitelist_tab` WHERE `packageName` = ?";
      }

      ;

      @Override
      public void bind(SupportSQLiteStatement stmt, VirusInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM virus_whitelist_tab";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column is either a string or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final VirusInfo... info) {
    // Throws if called inside a suspending transaction. Because the whole batch shares one
    // transaction, a failure on any entry rolls back every entry from the same call.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfVirusInfo.insert(info);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public VirusInfo findByPackageName(String packageName) {
    final String _sql = "SELECT * FROM virus_whitelist_tab WHERE packageName = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, which matches no row under SQL equality, so the result is then
    // null.
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read. A missing column
      // throws rather than reading the wrong position.
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDangerLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "dangerLevel");
      final int _cursorIndexOfVirusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "virusDesc");
      final int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virusName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "mType");
      final VirusInfo _result;
      // Only the first row is read. With no match the method returns null rather than an empty
      // VirusInfo.
      if (_cursor.moveToFirst()) {
        _result = new VirusInfo();
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _result.setAppName(_tmpAppName);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _result.setPackageName(_tmpPackageName);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final int _tmpDangerLevel;
        // dangerLevel and mType are read as plain ints, matching the bindLong calls that wrote
        // them.
        _tmpDangerLevel = _cursor.getInt(_cursorIndexOfDangerLevel);
        _result.setDangerLevel(_tmpDangerLevel);
        final String _tmpVirusDesc;
        if (_cursor.isNull(_cursorIndexOfVirusDesc)) {
          _tmpVirusDesc = null;
        } else {
          _tmpVirusDesc = _cursor.getString(_cursorIndexOfVirusDesc);
        }
        _result.setVirusDesc(_tmpVirusDesc);
        final String _tmpVirusName;
        if (_cursor.isNull(_cursorIndexOfVirusName)) {
          _tmpVirusName = null;
        } else {
          _tmpVirusName = _cursor.getString(_cursorIndexOfVirusName);
        }
        _result.setVirusName(_tmpVirusName);
        _result.type = _cursor.getInt(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement returned even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
