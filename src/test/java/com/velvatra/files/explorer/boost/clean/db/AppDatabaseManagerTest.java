/*
 * Exercises the app's Room database through AppDatabaseManager and its DAOs: lock tables,
 * notification tables, the virus whitelist, app rows, photo hashes and the upgrade of a version-1
 * database file. Each test body runs on a worker thread through offMain, and a reflective reset
 * closes and clears the singleton around every test. The migration test relies on that reset: it
 * writes the old file while no instance is open, and the first getDatabase call then opens and
 * upgrades it.
 */
package com.velvatra.files.explorer.boost.clean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;


import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.entity.CommLockInfo;
import com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // App start (FileApplication) fills the app list on a worker thread, which may open the
    // database after an earlier test closed it: each test starts from its own instance.
    @Before
    @After
    public void tearDown() throws Exception {
        // Reads the private static instance field by reflection; a null field means nothing was
        // opened, so nothing is closed.
        Field field = AppDatabaseManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabaseManager db = (AppDatabaseManager) field.get(null);
        if (db != null) db.close();
        // Clearing the field makes the next getDatabase build a new instance instead of returning
        // the closed one.
        field.set(null, null);
    }

    // Room refuses queries on the main thread, which is the test's thread here.
    private static void offMain(Runnable body) throws Throwable {
        try {
            // A new single-thread executor runs the body and get blocks until it ends; the wrapped
            // cause is rethrown, so a failed assert inside fails the test with its own
            // AssertionError.
            Executors.newSingleThreadExecutor().submit(body).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    /**
     * Returns the current singleton, which is opened on first use after each reset.
     */
    private AppDatabaseManager db() {
        return AppDatabaseManager.getDatabase(context);
    }

    @Test
    public void lockTablesRoundTripThroughManager() throws Throwable {
        offMain(() -> {
            CommLockInfoManager manager = new CommLockInfoManager(context);
            RecommendLockAppInfo recommended = new RecommendLockAppInfo();
            recommended.setPackageName("com.chat");
            // com.chat is put on the recommended list, and the lock row saved for it below is
            // expected to come back locked.
            manager.insertRecommendLockApps2(Collections.singletonList(recommended));
            assertTrue(manager.isRecommendApp("com.chat"));
            assertFalse(manager.isRecommendApp("com.other"));

            PackageInfo info = new PackageInfo();
            info.packageName = "com.chat";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = "com.chat";
            // Installed in the shadow package manager before saveCommLockInfo2, which is given
            // only the package name.
            shadowOf(context.getPackageManager()).installPackage(info);
            manager.saveCommLockInfo2("com.chat");
            assertTrue(manager.isCommLockInfoExist2("com.chat"));
            List<CommLockInfo> all = manager.getAllCommLockInfos2();
            assertEquals(1, all.size());
            assertTrue(all.get(0).isLocked());
            manager.removeCommLockInfo2("com.chat");
            assertFalse(manager.isCommLockInfoExist2("com.chat"));
        });
    }

    @Test
    public void lockRowsComeBackRecommendedFirstThenLockedThenTheRest() throws Throwable {
        offMain(() -> {
            // Rows go in the reverse of the expected order, so the read-back shows the manager's
            // ordering rather than insertion order: com.chat, with both flags set, first, then
            // com.locked, then com.open.
            db().getLockInfoDao().insertList(Arrays.asList(new CommLockInfo("com.open", false, false),
                    new CommLockInfo("com.locked", true, false), new CommLockInfo("com.chat", true, true)));
            List<CommLockInfo> all = new CommLockInfoManager(context).getAllCommLockInfos2();
            assertEquals("com.chat", all.get(0).getPackageName());
            assertEquals("com.locked", all.get(1).getPackageName());
            assertEquals("com.open", all.get(2).getPackageName());
        });
    }

    @Test
    public void notificationTablesKeepRowsAndAnswerChecks() throws Throwable {
        offMain(() -> {
            NotificationApp app = new NotificationApp();
            app.setPackageName("com.chat");
            db().getFileDao().insertBlocks(app);
            // countByPackageName counts rows in the block table: 1 after the insert, 0 after
            // deleting the same entity.
            assertEquals(1, db().getFileDao().countByPackageName("com.chat"));
            db().getFileDao().deleteBlocks(app);
            assertEquals(0, db().getFileDao().countByPackageName("com.chat"));

            NotificationData data = new NotificationData();
            data.setNotificationId(7);
            data.setPostTime(1000L);
            data.setTitle("hello");
            db().getAppInfoDao().insertList(Collections.singletonList(data));
            NotificationData stored = db().getAppInfoDao().getAllNotifications().get(0);
            assertEquals("hello", stored.getTitle());
            // findAutoId looks a row up by notification id and post time (7 and 1000) and must
            // return the stored row id; after the delete it returns 0 rather than failing.
            assertEquals(stored.getRowId(), db().getAppInfoDao().findAutoId(7, 1000L));
            db().getAppInfoDao().deleteArray(stored);
            assertEquals(0, db().getAppInfoDao().findAutoId(7, 1000L));
        });
    }

    @Test
    public void whitelistAndAppRowsReadBack() throws Throwable {
        offMain(() -> {
            VirusInfo virus = new VirusInfo();
            virus.setPackageName("com.bad");
            virus.type = 2;
            db().getVirusDao().insert(virus);
            // type reads back as written, and a package with no row comes back as null.
            assertEquals(2, db().getVirusDao().findByPackageName("com.bad").type);
            assertNull(db().getVirusDao().findByPackageName("com.good"));

            AppInfo app = new AppInfo();
            app.setPackName("com.app");
            app.setPkgSize(10);
            db().appInfoDao().insert(app);
            app.setPkgSize(20);
            // The same object, changed to size 20, is written back with updateAll; reading by
            // packName must then show 20.
            db().appInfoDao().updateAll(Collections.singletonList(app));
            assertEquals(20, db().appInfoDao().getByPackName("com.app").getPkgSize());
            db().appInfoDao().delete(app);
            assertEquals(0, db().appInfoDao().countByPackName("com.app"));
        });
    }

    /**
     * Builds a photo row; the third argument goes into dateTaken, which the assertions below read
     * back as the photo's hash.
     */
    private static PhotoEntity photo(long id, long time, long hash) {
        PhotoEntity photo = new PhotoEntity();
        photo.primaryId = id;
        photo.modifiedTime = time;
        photo.dateTaken = hash;
        return photo;
    }

    @Test
    public void photosGroupByDayAndKeepHashes() throws Throwable {
        offMain(() -> {
            PhotoDao dao = db().getPhotoDao();
            // getMaxId gives 0 on an empty table.
            assertEquals(0, dao.getMaxId());
            // Times 86400 * 100 and 86400 * 100 + 60 differ by 60 and fall in the same 86400-wide
            // day, while 86400 * 300 is 200 days later, so two group keys result.
            dao.updateAll(Arrays.asList(photo(3, 86400 * 100, 5L), photo(4, 86400 * 100 + 60, 6L), photo(5, 86400 * 300, 7L)));
            assertEquals(5, dao.getMaxId());
            List<String> keys = dao.getGroupKeys();
            assertEquals(2, keys.size());
            // The first key is expected to be day 100's group, holding photos 3 and 4, with photo
            // 3 (hash 5) first.
            List<PhotoEntity> day = dao.getPhotosByKey(keys.get(0));
            assertEquals(2, day.size());
            assertEquals(5L, day.get(0).dateTaken);
            // Deleting ids 3 and 4 leaves only photo 5.
            dao.deleteByIds(Arrays.asList(3L, 4L));
            assertEquals(Collections.singletonList(5L), dao.getAllPhotoIds());
        });
    }

    @Test
    public void versionOneFileMigratesAndKeepsRows() throws Throwable {
        // Written with plain SQLite on the test thread while no Room instance is open, under the
        // database name that getDatabase is expected to open.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("room_file_security"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `virus_whitelist_tab` (`appName` TEXT, `packageName` TEXT NOT NULL, `path` TEXT, `dangerLevel` INTEGER NOT NULL, `virusDesc` TEXT, `virusName` TEXT, `mType` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `recommend_lockapp_tab` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `commlockinfo_tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `app_name` TEXT, `isLocked` INTEGER NOT NULL, `isRecommendLockApp` INTEGER NOT NULL, `isSetUnLock` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `appsinfo_tab` (`appName` TEXT, `packName` TEXT NOT NULL, `version` TEXT, `packageSize` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `inRom` INTEGER NOT NULL, `isUserApp` INTEGER NOT NULL, `installTime` INTEGER NOT NULL, PRIMARY KEY(`packName`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `NotificationData_tab` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notificationId` INTEGER NOT NULL, `tag` TEXT, `key` TEXT, `packageName` TEXT, `title` TEXT, `content` TEXT, `postTime` INTEGER NOT NULL, `isOngoing` INTEGER NOT NULL, `serializeIntent` TEXT)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `notification_block_tab` (`appName` TEXT, `packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        // One whitelist row that must survive the upgrade; only the NOT NULL columns are given.
        old.execSQL("INSERT INTO virus_whitelist_tab (packageName, dangerLevel, mType) VALUES ('com.kept', 1, 0)");
        // Version 1 makes Room migrate from 1 when getDatabase next opens the file.
        old.setVersion(1);
        old.close();

        offMain(() -> {
            assertEquals("com.kept", db().getVirusDao().findByPackageName("com.kept").getPackageName());
            // The version-1 file has no photo table, so writing and reading photos shows that the
            // migration created it.
            db().getPhotoDao().updateAll(Collections.singletonList(photo(1, 0, 0)));
            assertEquals(1, db().getPhotoDao().getMaxId());
        });
    }
}
