/*
 * Picks the external-volume MediaStore collection that matches a file category and watches it
 * through a FileContentObserver, which registers itself at construction. Callers attach a listener
 * with setListener and call unregister to stop watching.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

public class FileCategoryWatcher {
    private FileContentObserver observer;

    public FileCategoryWatcher(Context context, FileCategoryHelper.FileCategory category) {
        Uri uri;
        // GIF shares the images collection with Picture; any other category falls back to the
        // generic files collection.
        switch (category) {
            case GIF:
            case Picture:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case Music:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case Video:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            default:
                uri = MediaStore.Files.getContentUri("external");
        }

        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread, and change callbacks arrive on that
        // thread.
        this.observer = new FileContentObserver(context, uri, new Handler());
    }

    public void unregister() {
        if (this.observer != null) {
            this.observer.unregister();
        }

    }

    public void setListener(FileContentObserver.FileChangeListener listener) {
        if (this.observer != null) {
            this.observer.setListener(listener);
        }

    }
}
