/*
 * Carries out AppInfoDao against Room. Each write wraps one adapter call in a transaction whose
 * endTransaction sits in finally, so a thrown error rolls back the whole batch. Each read acquires
 * a pooled query, reads a cursor and turns rows into AppInfo through __entityCursorConverter. It
 * then closes the cursor and releases the query in finally. Booleans are stored as 1 or 0.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppInfoDaoImpl implements AppInfoDao {
  /**
   * The database that every statement and transaction runs on.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement and binds an AppInfo's fields to it.
   */
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  /**
   * Deletes by packName alone, so only that field of the passed AppInfo matters.
   */
  private final EntityDeletionOrUpdateAdapter<AppInfo> __deletionAdapterOfAppInfo;

  /**
   * Rewrites every column of the row found by the entity's current packName.
   */
  private final EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  public AppInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match bind below, from 1 appName through 8 installTime;
        // pkgSize goes into the packageSize column.
        return "INSERT OR REPLACE INTO `appsinfo_tab` (`appName`,`packName`,`version`,`packageSize`,`uid`,`inRom`,`isUserApp`,`installTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        // A null string must be bound with bindNull; each of the three strings takes this path.
        if (value.getAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppName());
        }
        if (value.getPackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackName());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        stmt.bindLong(4, value.getPkgSize());
        stmt.bindLong(5, value.getUid());
        final int _tmp;
        // Stores the boolean as an integer: true binds 1 and false binds 0.
        _tmp = value.isInRom() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUserApp() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getInstallTime());
      }
    };
    this.__deletionAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `appsinfo_tab` WHERE `packName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        if (value.getPackName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackName());
        }
      }
    };
    this.__updateAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict; the thrown error skips
        // setTransactionSuccessful in updateAll.
        return "UPDATE OR ABORT `appsinfo_tab` SET `appName` = ?,`packName` = ?,`version` = ?,`packageSize` = ?,`uid` = ?,`inRom` = ?,`isUserApp` = ?,`installTime` = ? WHERE `packName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        if (value.getAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppName());
        }
        if (value.getPackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackName());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        stmt.bindLong(4, value.getPkgSize());
        stmt.bindLong(5, value.getUid());
        final int _tmp;
        _tmp = value.isInRom() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUserApp() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getInstallTime());
        // Parameter 9 is the WHERE key. It holds the same packName as parameter 2, so an update
        // never changes the key itself.
        if (value.getPackName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPackName());
        }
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
  public void insert(final AppInfo appInfo) {
    // This is Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfo.insert(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AppInfo> appInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so either every row is written or, on a thrown
      // error, none is.
      __insertionAdapterOfAppInfo.insert(appInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AppInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A packName with no matching row deletes nothing and is not an error.
      __deletionAdapterOfAppInfo.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AppInfo> appInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per item, all in the same transaction.
      __deletionAdapterOfAppInfo.handleMultiple(appInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<AppInfo> appInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppInfo.handleMultiple(appInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppInfo> getAll() {
    final String _sql = "SELECT * FROM appsinfo_tab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed. The cursor must be closed, hence the finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list, never null.
      final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM appsinfo_tab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback is only a guard.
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
  public AppInfo getByPackName(final String packName) {
    final String _sql = "SELECT * FROM appsinfo_tab WHERE packName = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // In SQL, packName = NULL matches nothing, so a null name returns null here and 0 from
    // countByPackName.
    if (packName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AppInfo _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByPackName(final String packName) {
    final String _sql = "SELECT COUNT(*) FROM appsinfo_tab WHERE packName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packName);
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

  /**
   * Column indexes are looked up by name for each row, so the column order of SELECT * does not
   * matter; a missing column throws.
   */
  private AppInfo __entityCursorConverter(Cursor cursor) {
    final AppInfo _entity;
    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
    final int _cursorIndexOfPackName = CursorUtil.getColumnIndexOrThrow(cursor, "packName");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
    final int _cursorIndexOfPkgSize = CursorUtil.getColumnIndexOrThrow(cursor, "packageSize");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
    final int _cursorIndexOfInRom = CursorUtil.getColumnIndexOrThrow(cursor, "inRom");
    final int _cursorIndexOfUserApp = CursorUtil.getColumnIndexOrThrow(cursor, "isUserApp");
    final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(cursor, "installTime");
    _entity = new AppInfo();
    if (cursor.isNull(_cursorIndexOfAppName)) {
      _entity.setAppName(null);
    } else {
      _entity.setAppName(cursor.getString(_cursorIndexOfAppName));
    }
    _entity.setPackName(cursor.getString(_cursorIndexOfPackName));
    if (cursor.isNull(_cursorIndexOfVersion)) {
      _entity.setVersion(null);
    } else {
      _entity.setVersion(cursor.getString(_cursorIndexOfVersion));
    }
    // packageSize is read back into pkgSize, the reverse of bind position 4.
    _entity.setPkgSize(cursor.getLong(_cursorIndexOfPkgSize));
    _entity.setUid(cursor.getInt(_cursorIndexOfUid));
    // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
    _entity.setInRom(cursor.getInt(_cursorIndexOfInRom) != 0);
    _entity.setUserApp(cursor.getInt(_cursorIndexOfUserApp) != 0);
    _entity.setInstallTime(cursor.getLong(_cursorIndexOfInstallTime));
    return _entity;
  }
}
