/*
 * Wraps one NotificationData with a view type, TYPE_HEADER (1) or TYPE_CONTENT (2). Only the
 * constructor sets the type, and setItem attaches the data afterwards.
 */
package com.velvatra.files.explorer.boost.clean.model;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

public class ViewItem {
    private NotificationData item;

    private int type;

    public static int TYPE_HEADER = 1;
    public static int TYPE_CONTENT = 2;

    public ViewItem(int type) {
        this.type = type;
    }

    public NotificationData getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public void setItem(NotificationData item) {
        this.item = item;
    }
}
