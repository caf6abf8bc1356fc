/*
 * Watches a content URI and everything under it, and turns each change notification into a
 * FileChangeListener callback tagged ADDED or DELETED. Registration happens in the constructor, so
 * unregister must be called to stop it. The listener can be swapped at any time and is cleared on
 * unregister.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class FileContentObserver extends ContentObserver {
    private FileChangeListener listener;
    private Context context;

    public FileContentObserver(Context context, Uri uri, Handler handler) {
        super(handler);
        this.context = context;
        // Passing true for notifyForDescendants also reports changes to item URIs beneath the
        // collection URI.
        context.getContentResolver().registerContentObserver(uri, true, this);
    }

    /**
     * Returns the number after the last slash, or -1 for a null URI, a URI with no slash, or a
     * non-numeric tail. For example, a URI ending in /42 gives 42, and one ending in /media gives
     * -1.
     */
    private int parseIdFromUri(Uri uri) {
        if (uri == null) {
            return -1;
        } else {
            String uriString = uri.toString();
            int lastSlashIndex = uriString.lastIndexOf("/");
            if (lastSlashIndex != -1) {
                String idString = uriString.substring(lastSlashIndex + 1);

                try {
                    return Integer.parseInt(idString);
                } catch (NumberFormatException e) {
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    public void unregister() {
        this.context.getContentResolver().unregisterContentObserver(this);
        this.setListener(null);
    }

    public void setListener(FileChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // A URI ending in a row id means an entry was added
        int id = this.parseIdFromUri(uri);
        // Any URI without a numeric tail, including a null one, is reported as DELETED.
        FileOperation op = id == -1 ? FileOperation.DELETED : FileOperation.ADDED;
        // Changes that arrive before setListener or after unregister are dropped.
        if (this.listener != null) {
            this.listener.onFileChanged(selfChange, uri, op);
        }

    }

    public interface FileChangeListener {
        void onFileChanged(boolean selfChange, Uri uri, FileOperation operation);
    }

    public enum FileOperation {
        DELETED,
        ADDED
    }
}
