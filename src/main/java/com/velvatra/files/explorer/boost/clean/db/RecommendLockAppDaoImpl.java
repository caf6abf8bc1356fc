/*
 * Saves and looks up recommended lock apps in recommend_lockapp_tab, whose only written column is
 * packageName, over the Room database given to the constructor. insert sends the whole list
 * through one reusable INSERT OR REPLACE adapter inside a transaction. findByPackageName runs a
 * pooled single-row query and maps the row to a RecommendLockAppInfo.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;

import java.util.Collections;
import java.util.List;

public final class RecommendLockAppDaoImpl implements RecommendLockAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecommendLockAppInfo> __insertionAdapterOfRecommendLockAppInfo;

  public RecommendLockAppDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendLockAppInfo = new EntityInsertionAdapter<RecommendLockAppInfo>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict the existing row is replaced, so re-inserting a package name does not
        // throw.
        return "INSERT OR REPLACE INTO `recommend_lockapp_tab` (`packageName`) VALUES (?)";
      }

      ;

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendLockAppInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public RecommendLockAppInfo findByPackageName(String packageName) {
    final String _sql = "SELECT * FROM recommend_lockapp_tab WHERE packageName = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, which never equals anything under SQL equality, so the lookup
    // then returns null.
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final RecommendLockAppInfo _result;
      // LIMIT 1 caps the result at one row. No match yields null rather than an empty object, so
      // callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new RecommendLockAppInfo();
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _result.setPackageName(_tmpPackageName);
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
  public void insert(List<RecommendLockAppInfo> recommendApps) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // If any element fails, the transaction ends without setTransactionSuccessful and rolls
      // back, so no part of the list is kept.
      this.__insertionAdapterOfRecommendLockAppInfo.insert(recommendApps);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
