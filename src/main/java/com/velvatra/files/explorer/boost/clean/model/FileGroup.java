/*
 * Holds one NotificationData header and a list of NotificationData records. Both are set and read
 * through plain accessors with no checks, and each stays null until it is set.
 */
package com.velvatra.files.explorer.boost.clean.model;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

import java.util.List;

public class FileGroup {
    private NotificationData header;
    private List<NotificationData> records;

    public NotificationData getHeader() {
        return header;
    }

    public List<NotificationData> getRecords() {
        return records;
    }

    public void setHeader(NotificationData header) {
        this.header = header;
    }

    public void setRecords(List<NotificationData> records) {
        this.records = records;
    }
}
