/*
 * Stores and reads the apps whose notifications are blocked, kept as appName and packageName rows
 * in notification_block_tab, over the Room database given to the constructor. The constructor
 * builds its statement adapters once. Both insert methods share one INSERT OR REPLACE adapter,
 * deleteBlocks matches rows by packageName only, and the two reads run one-off pooled queries.
 * Every method first asserts it is not inside a suspending transaction, and each write runs in its
 * own transaction, so a batch is kept whole or not at all.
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

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotificationBlockDaoImpl implements NotificationBlockDao {
   private final RoomDatabase __db;

   /**
    * Binds appName to placeholder 1 and packageName to placeholder 2, since placeholders are
    * numbered from 1, and binds NULL when a field is null.
    */
   private final EntityInsertionAdapter<NotificationApp> __insertionAdapterOfNotificationApp;

   /**
    * Deletes by packageName alone, so an entity's appName plays no part in which row is removed.
    */
   private final EntityDeletionOrUpdateAdapter<NotificationApp> __deletionAdapterOfNotificationApp;

   public NotificationBlockDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfNotificationApp = new EntityInsertionAdapter<NotificationApp>(__db) {
         @Override
         public String createQuery() {
            // A row that clashes with an existing one on a unique or primary key replaces it
            // instead of making the insert fail.
            return "INSERT OR REPLACE INTO `notification_block_tab` (`appName`,`packageName`) VALUES (?,?)";
         }

         ;

         @Override
         public void bind(SupportSQLiteStatement stmt, NotificationApp value) {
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
         }
      };
      this.__deletionAdapterOfNotificationApp = new EntityDeletionOrUpdateAdapter<NotificationApp>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `notification_block_tab` WHERE `packageName` = ?";
         }

         ;

         @Override
         public void bind(SupportSQLiteStatement stmt, NotificationApp value) {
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
            final String _query = "DELETE FROM notification_block_tab";
            return _query;
         }
      };
   }

   /**
    * Tells Room this DAO needs no type converters, because every column is a plain string.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void insertBlocks(final NotificationApp... block) {
      // Without setTransactionSuccessful, endTransaction rolls back. If the second of three
      // entities fails, none of the three is kept.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         this.__insertionAdapterOfNotificationApp.insert(block);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public int countByPackageName(String packageName) {
      // COUNT(*) returns one row even when nothing matches, so the 0 fallback only covers a cursor
      // with no rows. A null packageName binds NULL, and NULL = NULL is not true in SQL, so the
      // count is then 0.
      final String _sql = "SELECT COUNT(*) FROM  notification_block_tab WHERE packageName = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (packageName == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, packageName);
      }
      this.__db.assertNotSuspendingTransaction();
      // The statement comes from a shared pool, so the finally block closes the cursor and then
      // releases the statement, even if reading throws.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _result;
         if (_cursor.moveToFirst()) {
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
   public void insertBlockList(List<NotificationApp> list) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // Uses the same adapter and rollback rule as insertBlocks. An empty list commits an empty
         // transaction.
         this.__insertionAdapterOfNotificationApp.insert(list);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public List<NotificationApp> getAllBlocks() {
      final String _sql = "SELECT * FROM notification_block_tab";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         // Capacity is sized from the row count. An empty table gives an empty list, not null.
         final List<NotificationApp> _result = new ArrayList<NotificationApp>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final NotificationApp _item;
            _item = new NotificationApp();
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
               _tmpAppName = null;
            } else {
               _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            _item.setAppName(_tmpAppName);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
               _tmpPackageName = null;
            } else {
               _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            _item.setPackageName(_tmpPackageName);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void deleteBlocks(final NotificationApp... blocks) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // Runs the DELETE once per entity. The affected-row total from handleMultiple is not
         // passed on, so an entity with no matching row changes nothing and reports nothing.
         this.__deletionAdapterOfNotificationApp.handleMultiple(blocks);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }
}
