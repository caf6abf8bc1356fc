/*
 * Immutable holder pairing a numeric id and a display title with a string key, all fixed by the
 * constructor.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

public class NotificationContent {
    private final int id;
    private final CharSequence title;
    private final String key;

    public NotificationContent(int id, CharSequence title, String key) {
        this.id = id;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
