/*
 * Defines the Room database, stored as "room_file_security", which holds seven entity tables. It
 * is served as one lazily built process-wide instance. Callers get the database from getDatabase
 * and then reach the tables through the abstract DAO getters, which Room implements. Opening a
 * version 1 file runs migration1To2 first, which adds the photo table before the database is used.
 */
package com.velvatra.files.explorer.boost.clean.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;
import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

@Database(entities = {RecommendLockAppInfo.class, CommLockInfo.class, AppInfo.class, NotificationData.class,
        NotificationApp.class, VirusInfo.class, PhotoEntity.class}, version = 2)
public abstract class AppDatabaseManager extends RoomDatabase {
    // Volatile so the double-checked locking in getDatabase never shows another thread a partly
    // built instance.
    private static volatile AppDatabaseManager instance;

    public abstract RecommendLockAppDao getSettingsDao();

    public abstract AppInfoDao appInfoDao();

    public abstract CommLockDao getLockInfoDao();

    public abstract NotificationBlockDao getFileDao();

    public abstract NotificationDao getAppInfoDao();

    public abstract VirusWhitelistDao getVirusDao();

    public abstract PhotoDao getPhotoDao();

    // The first check avoids locking once the database exists. The second check, inside the lock,
    // stops two threads that both saw null from building two databases.
    public static AppDatabaseManager getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabaseManager.class) {
                if (instance == null) {
                    // The application context is used so the singleton does not hold on to a
                    // short-lived Activity or Service context.
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(), AppDatabaseManager.class, "room_file_security")
                            .addMigrations(migration1To2)
                            .build();
                }
            }
        }
        return instance;
    }

    // Moves version 1 to version 2 only by creating the photo table. Existing tables and rows are
    // left as they are.
    static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The columns, types and nullability must match what Room expects for PhotoEntity. If
            // they differ, Room's schema check fails when the database is opened after migrating.
            database.execSQL("CREATE TABLE IF NOT EXISTS `similar_photo_table` (`id` INTEGER NOT NULL, `path` TEXT, `name` TEXT, `mimetype` TEXT, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL, `takeDate` INTEGER NOT NULL, `a_finger` INTEGER NOT NULL, `p_finger` INTEGER NOT NULL, `d_finger` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };
}
