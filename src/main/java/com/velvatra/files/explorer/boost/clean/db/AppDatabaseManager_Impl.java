/*
 * Room implementation of the app database: it builds the SQLite open helper that creates,
 * validates and drops seven tables at schema version 2, registers those tables with the
 * invalidation tracker, and hands out seven DAOs, each built once on first request. When the
 * helper opens a file, RoomOpenHelper compares the identity hash stored in room_master_table with
 * the expected one. It runs createAllTables on a new file, or migrations or a destructive drop on
 * a version change, and checks the result with onValidateSchema. onOpen then stores the connection
 * in mDatabase. Each DAO is constructed with this instance.
 */
package com.velvatra.files.explorer.boost.clean.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velvatra.files.explorer.boost.clean.db.RecommendLockAppDao;
import com.velvatra.files.explorer.boost.clean.db.RecommendLockAppDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabaseManager_Impl extends AppDatabaseManager {
  /**
   * Each DAO field starts null and is set once by its getter below; volatile makes the fully
   * constructed object visible to threads that read the field without taking the lock.
   */
  private volatile RecommendLockAppDao recommendLockAppDao;

  private volatile CommLockDao commLockDao;

  private volatile AppInfoDao appInfoDao;

  private volatile NotificationBlockDao notificationBlockDao;

  private volatile NotificationDao notificationDao;

  private volatile PhotoDao photoDao;

  private volatile VirusWhitelistDao virusWhitelistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. When the version stored in the file
    // differs, Room looks for migrations in the configuration and, if destructive fallback is
    // allowed and none fit, calls dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run over a file that already holds the table without failing;
        // the single TEXT primary key means one row per packageName.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recommend_lockapp_tab` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        // id is AUTOINCREMENT, so SQLite assigns increasing ids and does not reuse those of
        // deleted rows; package_name is nullable here, unlike the keys of the other package
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `commlockinfo_tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `app_name` TEXT, `isLocked` INTEGER NOT NULL, `isRecommendLockApp` INTEGER NOT NULL, `isSetUnLock` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appsinfo_tab` (`appName` TEXT, `packName` TEXT NOT NULL, `version` TEXT, `packageSize` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `inRom` INTEGER NOT NULL, `isUserApp` INTEGER NOT NULL, `installTime` INTEGER NOT NULL, PRIMARY KEY(`packName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationData_tab` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notificationId` INTEGER NOT NULL, `tag` TEXT, `key` TEXT, `packageName` TEXT, `title` TEXT, `content` TEXT, `postTime` INTEGER NOT NULL, `isOngoing` INTEGER NOT NULL, `serializeIntent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_block_tab` (`appName` TEXT, `packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `virus_whitelist_tab` (`appName` TEXT, `packageName` TEXT NOT NULL, `path` TEXT, `dangerLevel` INTEGER NOT NULL, `virusDesc` TEXT, `virusName` TEXT, `mType` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        // id is a plain INTEGER primary key without AUTOINCREMENT, so an id supplied by the caller
        // is stored as given and a duplicate id conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `similar_photo_table` (`id` INTEGER NOT NULL, `path` TEXT, `name` TEXT, `mimetype` TEXT, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL, `takeDate` INTEGER NOT NULL, `a_finger` INTEGER NOT NULL, `p_finger` INTEGER NOT NULL, `d_finger` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity hash that Room checks on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is Room's fixed slot for the hash; INSERT OR REPLACE keeps exactly one such
        // row, so a recreated schema overwrites the old hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '222bad34621150758063cb312771c9f5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drops cover the same seven tables that createAllTables builds; room_master_table is
        // left in place and its row is rewritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `recommend_lockapp_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `commlockinfo_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `appsinfo_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationData_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `notification_block_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `virus_whitelist_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `similar_photo_table`");
        // mCallbacks holds the callbacks added on the database builder and may be null when none
        // were added; each one is told after the tables are gone, so it sees an empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after Room has created the tables for a brand-new file, so builder callbacks can
        // seed data into a complete schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is set up and before callbacks run,
        // because both act on the open connection through this instance.
        mDatabase = _db;
        // Prepares change tracking on this connection so that writes to the seven registered
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's standard step before migrations that removes its full-text-search sync triggers;
        // this schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because there are no full-text tables whose triggers would need rebuilding
      // after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each block below follows the same pattern: describe the table the entity expects, read
        // the real table from the file, and stop at the first table that differs.
        final HashMap<String, TableInfo.Column> _columnsRecommendLockAppTab = new HashMap<String, TableInfo.Column>(1);
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 for the
        // first key column, 0 when not a key), default value and origin; here packageName is TEXT
        // NOT NULL and key column 1.
        _columnsRecommendLockAppTab.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendLockAppTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendLockAppTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendLockAppTab = new TableInfo("recommend_lockapp_tab", _columnsRecommendLockAppTab, _foreignKeysRecommendLockAppTab, _indicesRecommendLockAppTab);
        // TableInfo.read builds the actual column, foreign-key and index description from the live
        // database; a table that does not exist reads back with no columns and so never matches.
        final TableInfo _existingRecommendLockAppTab = TableInfo.read(_db, "recommend_lockapp_tab");
        // TableInfo.equals compares columns, foreign keys and indices together, so a changed type,
        // nullability or key position in any column counts as a mismatch.
        if (! _infoRecommendLockAppTab.equals(_existingRecommendLockAppTab)) {
          // The message names the table and its entity class and prints both descriptions; after a
          // migration Room raises it as an error instead of opening a database that the DAOs
          // cannot read.
          return new RoomOpenHelper.ValidationResult(false, "recommend_lockapp_tab(com.velvatra.files.explorer.boost.clean.entity.RecommendLockAppInfo).\n"
                  + " Expected:\n" + _infoRecommendLockAppTab + "\n"
                  + " Found:\n" + _existingRecommendLockAppTab);
        }
        // The map is sized for the six columns of commlockinfo_tab; only id carries a primary-key
        // position, matching the AUTOINCREMENT column in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCommlockinfoTab = new HashMap<String, TableInfo.Column>(6);
        _columnsCommlockinfoTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommlockinfoTab.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommlockinfoTab.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommlockinfoTab.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommlockinfoTab.put("isRecommendLockApp", new TableInfo.Column("isRecommendLockApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommlockinfoTab.put("isSetUnLock", new TableInfo.Column("isSetUnLock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommlockinfoTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommlockinfoTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommlockinfoTab = new TableInfo("commlockinfo_tab", _columnsCommlockinfoTab, _foreignKeysCommlockinfoTab, _indicesCommlockinfoTab);
        final TableInfo _existingCommlockinfoTab = TableInfo.read(_db, "commlockinfo_tab");
        if (! _infoCommlockinfoTab.equals(_existingCommlockinfoTab)) {
          return new RoomOpenHelper.ValidationResult(false, "commlockinfo_tab(com.velvatra.files.explorer.boost.clean.entity.CommLockInfo).\n"
                  + " Expected:\n" + _infoCommlockinfoTab + "\n"
                  + " Found:\n" + _existingCommlockinfoTab);
        }
        // The eight appsinfo_tab columns; packName is the only key column, so the nullable appName
        // and version are the only fields that may be absent.
        final HashMap<String, TableInfo.Column> _columnsAppsinfoTab = new HashMap<String, TableInfo.Column>(8);
        _columnsAppsinfoTab.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("packName", new TableInfo.Column("packName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("packageSize", new TableInfo.Column("packageSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("inRom", new TableInfo.Column("inRom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("isUserApp", new TableInfo.Column("isUserApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsinfoTab.put("installTime", new TableInfo.Column("installTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsinfoTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsinfoTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsinfoTab = new TableInfo("appsinfo_tab", _columnsAppsinfoTab, _foreignKeysAppsinfoTab, _indicesAppsinfoTab);
        final TableInfo _existingAppsinfoTab = TableInfo.read(_db, "appsinfo_tab");
        if (! _infoAppsinfoTab.equals(_existingAppsinfoTab)) {
          return new RoomOpenHelper.ValidationResult(false, "appsinfo_tab(com.velvatra.files.explorer.boost.clean.entity.AppInfo).\n"
                  + " Expected:\n" + _infoAppsinfoTab + "\n"
                  + " Found:\n" + _existingAppsinfoTab);
        }
        // In NotificationData_tab only autoId is the key, so several rows may share a
        // notificationId; findAutoId in the DAO filters by notificationId and postTime together.
        final HashMap<String, TableInfo.Column> _columnsNotificationDataTab = new HashMap<String, TableInfo.Column>(10);
        _columnsNotificationDataTab.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("postTime", new TableInfo.Column("postTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("isOngoing", new TableInfo.Column("isOngoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationDataTab.put("serializeIntent", new TableInfo.Column("serializeIntent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationDataTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationDataTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationDataTab = new TableInfo("NotificationData_tab", _columnsNotificationDataTab, _foreignKeysNotificationDataTab, _indicesNotificationDataTab);
        final TableInfo _existingNotificationDataTab = TableInfo.read(_db, "NotificationData_tab");
        if (! _infoNotificationDataTab.equals(_existingNotificationDataTab)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationData_tab(com.velvatra.files.explorer.boost.clean.module.notificationcleaner.info.NotificationData).\n"
                  + " Expected:\n" + _infoNotificationDataTab + "\n"
                  + " Found:\n" + _existingNotificationDataTab);
        }
        // notification_block_tab has two columns, keyed by packageName, so each package appears at
        // most once.
        final HashMap<String, TableInfo.Column> _columnsNotificationBlockTab = new HashMap<String, TableInfo.Column>(2);
        _columnsNotificationBlockTab.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationBlockTab.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationBlockTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationBlockTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationBlockTab = new TableInfo("notification_block_tab", _columnsNotificationBlockTab, _foreignKeysNotificationBlockTab, _indicesNotificationBlockTab);
        final TableInfo _existingNotificationBlockTab = TableInfo.read(_db, "notification_block_tab");
        if (! _infoNotificationBlockTab.equals(_existingNotificationBlockTab)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_block_tab(com.velvatra.files.explorer.boost.clean.module.notificationcleaner.info.NotificationApp).\n"
                  + " Expected:\n" + _infoNotificationBlockTab + "\n"
                  + " Found:\n" + _existingNotificationBlockTab);
        }
        // virus_whitelist_tab mirrors the CREATE statement's seven columns, with packageName as
        // its single key column and dangerLevel and mType as non-null integers.
        final HashMap<String, TableInfo.Column> _columnsVirusWhitelistTab = new HashMap<String, TableInfo.Column>(7);
        _columnsVirusWhitelistTab.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("dangerLevel", new TableInfo.Column("dangerLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("virusDesc", new TableInfo.Column("virusDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("virusName", new TableInfo.Column("virusName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVirusWhitelistTab.put("mType", new TableInfo.Column("mType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVirusWhitelistTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVirusWhitelistTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVirusWhitelistTab = new TableInfo("virus_whitelist_tab", _columnsVirusWhitelistTab, _foreignKeysVirusWhitelistTab, _indicesVirusWhitelistTab);
        final TableInfo _existingVirusWhitelistTab = TableInfo.read(_db, "virus_whitelist_tab");
        if (! _infoVirusWhitelistTab.equals(_existingVirusWhitelistTab)) {
          return new RoomOpenHelper.ValidationResult(false, "virus_whitelist_tab(com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo).\n"
                  + " Expected:\n" + _infoVirusWhitelistTab + "\n"
                  + " Found:\n" + _existingVirusWhitelistTab);
        }
        // similar_photo_table expects eleven columns; the three finger columns and orientation are
        // non-null integers, so missing values must be stored as numbers rather than nulls.
        final HashMap<String, TableInfo.Column> _columnsSimilarPhotoTable = new HashMap<String, TableInfo.Column>(11);
        _columnsSimilarPhotoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("mimetype", new TableInfo.Column("mimetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("takeDate", new TableInfo.Column("takeDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("a_finger", new TableInfo.Column("a_finger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("p_finger", new TableInfo.Column("p_finger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("d_finger", new TableInfo.Column("d_finger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimilarPhotoTable.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimilarPhotoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSimilarPhotoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSimilarPhotoTable = new TableInfo("similar_photo_table", _columnsSimilarPhotoTable, _foreignKeysSimilarPhotoTable, _indicesSimilarPhotoTable);
        final TableInfo _existingSimilarPhotoTable = TableInfo.read(_db, "similar_photo_table");
        if (! _infoSimilarPhotoTable.equals(_existingSimilarPhotoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "similar_photo_table(com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity).\n"
                  + " Expected:\n" + _infoSimilarPhotoTable + "\n"
                  + " Found:\n" + _existingSimilarPhotoTable);
        }
        // Reached only when all seven tables match; the null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "222bad34621150758063cb312771c9f5", "ee6f7bfe09860a1b36579aff8b9cba25");
    // The helper uses the database name from the Room configuration; a null name, as from an
    // in-memory builder, gives a database with no backing file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so a builder may swap in another SQLite
    // implementation; the file itself is not opened until a readable or writable database is first
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views whose
    // reads depend on underlying tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names listed here are the only ones observers can watch; a new table added to the
    // schema must also be added here or its changes will not be reported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recommend_lockapp_tab","commlockinfo_tab","appsinfo_tab","NotificationData_tab","notification_block_tab","virus_whitelist_tab","similar_photo_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so either every table is emptied or, on an
      // exception, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recommend_lockapp_tab`");
      _db.execSQL("DELETE FROM `commlockinfo_tab`");
      _db.execSQL("DELETE FROM `appsinfo_tab`");
      _db.execSQL("DELETE FROM `NotificationData_tab`");
      _db.execSQL("DELETE FROM `notification_block_tab`");
      _db.execSQL("DELETE FROM `virus_whitelist_tab`");
      _db.execSQL("DELETE FROM `similar_photo_table`");
      // Without this mark endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction always runs, including after a failed delete, so the transaction never
      // stays open.
      super.endTransaction();
      // A full checkpoint copies write-ahead-log pages into the main file, so the deleted data is
      // not left in the log; the returned cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller already held an outer transaction,
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to whatever converter classes its implementation's static method
    // reports, so Room can check at build time that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecommendLockAppDao.class, RecommendLockAppDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CommLockDao.class, CommLockInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AppInfoDao.class, AppInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationBlockDao.class, NotificationBlockDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PhotoDao.class, PhotoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VirusWhitelistDao.class, VirusWhitelistDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because no auto-migration specs are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations, so any version change relies on migrations supplied to the builder or on
    // destructive fallback.
    return Arrays.asList();
  }

  @Override
  public RecommendLockAppDao getSettingsDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check under the lock stops two threads that both saw null from building two instances.
    if (recommendLockAppDao != null) {
      return recommendLockAppDao;
    } else {
      // All seven getters lock on this same object, so first-time creation of different DAOs is
      // serialized as well.
      synchronized(this) {
        if(recommendLockAppDao == null) {
          recommendLockAppDao = new RecommendLockAppDaoImpl(this);
        }
        return recommendLockAppDao;
      }
    }
  }

  @Override
  public PhotoDao getPhotoDao() {
    // Returns the PhotoDao, built from PhotoDaoImpl the first time it is requested.
    if (photoDao != null) {
      return photoDao;
    } else {
      synchronized(this) {
        if(photoDao == null) {
          photoDao = new PhotoDaoImpl(this);
        }
        return photoDao;
      }
    }
  }

  @Override
  public CommLockDao getLockInfoDao() {
    // The CommLockDao is built from CommLockInfoDaoImpl, the same implementation class that
    // getRequiredTypeConverters consults for it.
    if (commLockDao != null) {
      return commLockDao;
    } else {
      synchronized(this) {
        if(commLockDao == null) {
          commLockDao = new CommLockInfoDaoImpl(this);
        }
        return commLockDao;
      }
    }
  }

  @Override
  public AppInfoDao appInfoDao() {
    // Same once-only creation as the other getters, here for AppInfoDao.
    if (appInfoDao != null) {
      return appInfoDao;
    } else {
      synchronized(this) {
        if(appInfoDao == null) {
          appInfoDao = new AppInfoDaoImpl(this);
        }
        return appInfoDao;
      }
    }
  }

  @Override
  public NotificationBlockDao getFileDao() {
    // getFileDao returns the NotificationBlockDao, built from NotificationBlockDaoImpl.
    if (notificationBlockDao != null) {
      return notificationBlockDao;
    } else {
      synchronized(this) {
        if(notificationBlockDao == null) {
          notificationBlockDao = new NotificationBlockDaoImpl(this);
        }
        return notificationBlockDao;
      }
    }
  }

  @Override
  public NotificationDao getAppInfoDao() {
    // getAppInfoDao returns the NotificationDao, not AppInfoDao; the instance comes from
    // NotificationDaoImpl.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public VirusWhitelistDao getVirusDao() {
    // Returns the VirusWhitelistDao, built from VirusWhitelistDaoImpl on first use.
    if (virusWhitelistDao != null) {
      return virusWhitelistDao;
    } else {
      synchronized(this) {
        if(virusWhitelistDao == null) {
          virusWhitelistDao = new VirusWhitelistDaoImpl(this);
        }
        return virusWhitelistDao;
      }
    }
  }
}
