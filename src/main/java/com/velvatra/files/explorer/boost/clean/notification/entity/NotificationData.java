/*
 * Holds a snapshot of one status bar notification as a Room row in NotificationData_tab.
 * fromStatusBarNotification copies each field through the NotificationCleaner singleton, with a
 * fallback text lookup when the title and text are both empty. Equality and hashing use only the
 * notification id and the post time. The natural order sorts by post time, newest first.
 */
package com.velvatra.files.explorer.boost.clean.notification.entity;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;

@Entity(tableName = "NotificationData_tab")
public class NotificationData implements Comparable<NotificationData> {

    @ColumnInfo(name = "content")
    private String content;

    @ColumnInfo(name = "notificationId")
    private int notificationId;

    @ColumnInfo(name = "key")
    private String key;

    @ColumnInfo(name = "packageName")
    private String packageName;

    /**
     * Room fills this in on insert when it is left at 0, which is the case for objects built by
     * fromStatusBarNotification.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "autoId")
    private int rowId;

    @ColumnInfo(name = "postTime")
    private long postTime;

    /**
     * Holds the string returned by NotificationCleaner.getIntentUri for the notification.
     */
    @ColumnInfo(name = "serializeIntent")
    private String serializeIntent;

    @ColumnInfo(name = "tag")
    private String tag;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "isOngoing")
    private boolean ongoing;

    /**
     * Builds an unsaved row; rowId is not set here, so it stays 0 until Room assigns one.
     */
    public static NotificationData fromStatusBarNotification(Context context, StatusBarNotification statusBarNotification) {
        NotificationData notificationData = new NotificationData();
        NotificationCleaner notificationCleaner = NotificationCleaner.getInstance();

        notificationData.setNotificationId(notificationCleaner.getNotificationId(statusBarNotification));
        notificationData.setTag(notificationCleaner.getTag(statusBarNotification));
        notificationData.setKey(notificationCleaner.getKey(statusBarNotification));
        notificationData.setPackageName(notificationCleaner.getPackageName(statusBarNotification));

        String title = notificationCleaner.getNotificationTitle(statusBarNotification);
        String content = notificationCleaner.getNotificationText(statusBarNotification);
        // The fallback runs only when both texts are empty, and then it replaces both.
        // getNotificationTexts must return at least two elements: index 0 is the title and index 1
        // the content.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            String[] sysNotificationContents = notificationCleaner.getNotificationTexts(context, statusBarNotification);
            title = sysNotificationContents[0];
            content = sysNotificationContents[1];
        }
        notificationData.setTitle(title);
        notificationData.setContent(content);

        notificationData.setPostTime(notificationCleaner.getPostTime(statusBarNotification));
        notificationData.setOngoing(notificationCleaner.isOngoing(statusBarNotification));

        notificationData.setSerializeIntent(notificationCleaner.getIntentUri(statusBarNotification));
        return notificationData;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof NotificationData) {
            NotificationData data = (NotificationData) obj;
            // Key, tag, package and texts are ignored, so two notifications with id 1 and post
            // time 1000 from different packages count as equal.
            return data.getNotificationId() == getNotificationId() && data.getPostTime() == getPostTime();
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    @Override
    public int hashCode() {
        // Matches equals because it uses the same two fields: id 5 with post time 1000 gives 1005.
        // The cast keeps only the low 32 bits of the long sum.
        return (int) (getNotificationId() + getPostTime());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSerializeIntent(String serializeIntent) {
        this.serializeIntent = serializeIntent;
    }

    // Newest notifications first
    @Override
    public int compareTo(@NonNull NotificationData another) {
        // Returning 1 when this one is older puts larger post times first: 2000 sorts before 1000.
        // Equal post times return 0 whatever the ids are.
        if (getPostTime() < another.getPostTime()) {
            return 1;
        }
        if (getPostTime() == another.getPostTime()) {
            return 0;
        }
        return -1;
    }

    public int getRowId() {
        return rowId;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getSerializeIntent() {
        return serializeIntent;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names rather than the field names.
        return "NotificationData{" +
                "mId=" + notificationId +
                ", mTag='" + tag + '\'' +
                ", mKey='" + key + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mPostTime=" + postTime +
                ", isOngoing=" + ongoing +
                '}';
    }
}
