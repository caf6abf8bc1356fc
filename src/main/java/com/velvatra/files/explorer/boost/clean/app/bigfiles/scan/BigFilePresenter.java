/*
 * Connects a scan to the screen. The constructor makes a MediaFileScanner that reports back to
 * this presenter, which passes results and errors on to the ScanCallback it was given. destroy
 * drops the scanner, so later load calls do nothing.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public class BigFilePresenter implements ScanPresenter {

    private FileScanner scanner;
    private ScanCallback callback;

    public BigFilePresenter(ScanCallback callback) {
        this.callback = callback;
        scanner = new MediaFileScanner(this);
    }

    @Override
    public void onLoaded(List<FileItem> files) {
        if (callback != null) {
            callback.onLoaded(files);
        }
    }

    @Override
    public void onError(Throwable err) {
        if (callback != null) {
            callback.onError(err);
        }
    }

    @Override
    public void destroy() {
        if (scanner != null) {
            scanner.destroy();
            scanner = null;
        }
    }

    @Override
    public void load(Context context) {
        if (scanner != null) {
            scanner.load(context);
        }
    }

}
