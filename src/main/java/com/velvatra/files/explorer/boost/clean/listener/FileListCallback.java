/*
 * Callback interface for loading a list of NotificationApp entries, with hooks for start, finish,
 * error and the loaded list.
 */
package com.velvatra.files.explorer.boost.clean.listener;

import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;

import java.util.List;

public interface FileListCallback {
    void onLoadStart();

    void onFinish();

    void onError();

    void onLoaded(List<NotificationApp> list);
}
