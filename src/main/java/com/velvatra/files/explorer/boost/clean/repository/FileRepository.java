/*
 * Process-wide singleton over two DAOs from AppDatabaseManager: getFileDao stores NotificationApp
 * rows and getAppInfoDao stores NotificationData records. Every method gets the database through
 * the stored context, returns early on null or empty input, and catches any exception without
 * rethrowing it, so callers see a no-op, false or an empty list instead of a failure. Some names
 * differ from what the methods do: updateItem deletes an app row, deleteByPath counts rows for a
 * package name, and updateRecord only looks for a matching record.
 */
package com.velvatra.files.explorer.boost.clean.repository;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class FileRepository {

    /**
     * Declared volatile so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private volatile static FileRepository instance;
    private Context context;

    //单例模式
    private FileRepository(Context context) {
        this.context = context;
    }

    public static FileRepository getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FileRepository.class) {
                if (instance == null) {
                    // The context always comes from FileApplication.getInstance() and never from a
                    // caller.
                    instance = new FileRepository(FileApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 插入单条数据
     */
    public void insertItem(NotificationApp item) {
        // Null input is ignored, and because DAO failures are caught, callers can't tell whether
        // the row was written.
        if (item == null) {
            return;
        }
        try {
            AppDatabaseManager.getDatabase(context).getFileDao()
                    .insertBlocks(item);
        } catch (Exception e) {

        }
    }

    /**
     * 插入多条数据
     */
    public void insertItems(List<NotificationApp> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            // The input is copied into a new list, so changes the caller makes to its own list
            // later don't reach the DAO call.
            List<NotificationApp> list = new ArrayList<>();
            list.addAll(items);
            AppDatabaseManager.getDatabase(context).getFileDao()
                    .insertBlockList(list);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the app's row (NotificationCleaner.restoreEntry takes the app off the list)
     */
    public void updateItem(NotificationApp item) {
        if (item == null) {
            return;
        }
        try {
            AppDatabaseManager.getDatabase(context).getFileDao()
                    .deleteBlocks(item);
        } catch (Exception e) {

        }
    }

    /**
     * Whether the package has a row (NotificationCleaner.isAllowedPackage)
     */
    public boolean deleteByPath(String filePath) {
        // TextUtils.isEmpty treats null and the empty string alike, so both return false without
        // querying the database.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            int deleteCount = AppDatabaseManager.getDatabase(context).getFileDao().countByPackageName(filePath);
            // True only if a row exists. An empty path or an error gives false.
            return deleteCount > 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 查询所有的记录
     */
    public List<NotificationApp> getItems() {
        try {
            List<NotificationApp> list = AppDatabaseManager.getDatabase(context).getFileDao()
                    .getAllBlocks();
            // A null DAO result and an exception both fall through to a new empty list, so this
            // method never returns null.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }

    /**
     * 清空所有消息记录
     */
    public void deleteAllRecords() {
        try {
            // Clears through the app info DAO, the same one getRecords reads; NotificationApp rows
            // from the file DAO are not touched.
            AppDatabaseManager.getDatabase(context).getAppInfoDao().deleteAll();
        } catch (Exception e) {

        }
    }

    /**
     * 查询所有的records
     */
    public List<NotificationData> getRecords() {
        // Starting with an empty list means the result is still an empty list if the DAO call
        // throws; a null result is replaced as well, so null is never returned.
        List<NotificationData> data = new ArrayList<>();
        try {
            data = AppDatabaseManager.getDatabase(context).getAppInfoDao().getAllNotifications();
            if (data == null) {
                data = new ArrayList<>();
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * 插入单条记录
     */
    public void insertRecord(NotificationData record) {
        if (record == null) {
            return;
        }
        try {
            AppDatabaseManager.getDatabase(context).getAppInfoDao()
                    .insertArray(record);
        } catch (Exception e) {

        }
    }

    /**
     * 插入多条记录
     */
    public void insertRecords(List<NotificationData> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        try {
            List<NotificationData> list = new ArrayList<>();
            list.addAll(records);
            AppDatabaseManager.getDatabase(context).getAppInfoDao()
                    .insertList(records);
        } catch (Exception e) {

        }
    }

    /**
     * Whether a stored record has the same notificationId and postTime
     */
    public boolean updateRecord(NotificationData record) {
        if (record == null) {
            return false;
        }
        try {
            // Matching uses only notificationId and postTime, and no other field is compared. For
            // example, a record with id 7 and postTime 1000 counts as found if any stored row has
            // id 7 and postTime 1000.
            int notificationId = record.getNotificationId();
            long postTime = record.getPostTime();
            int updateCount = AppDatabaseManager.getDatabase(context).getAppInfoDao().findAutoId(notificationId
                    , postTime);
            // False when no row has that notificationId and postTime.
            return updateCount > 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 删除一条消息记录
     */
    public void deleteRecord(NotificationData record) {
        if (record == null) {
            return;
        }
        try {
            AppDatabaseManager.getDatabase(context).getAppInfoDao().deleteArray(record);
        } catch (Exception e) {

        }
    }
}
